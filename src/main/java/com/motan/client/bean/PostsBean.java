package com.motan.client.bean;

import com.google.gson.Gson;

/**
 * 帖子列表中的一条帖子；toString 给出它的 JSON，供缓存读回。
 */
public class PostsBean {
	private String tid;
	private String fid;
	private String subject;
	private String author;
	private String dateline;
	private String replies;
	private String views;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
