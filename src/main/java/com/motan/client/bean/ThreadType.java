package com.motan.client.bean;

import com.google.gson.Gson;

/**
 * 版块的主题分类；toString 给出 JSON，交给主题分类页读回。
 */
public class ThreadType {
	private String typeid;
	private String name;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
