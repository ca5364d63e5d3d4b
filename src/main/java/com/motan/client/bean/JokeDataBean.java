package com.motan.client.bean;

import java.util.List;

/**
 * 一页笑话及分页信息。
 */
public class JokeDataBean {
	private List<JokeDetailBean> list;
	private PageInfo pageinfo;

	public List<JokeDetailBean> getData() {
		return list;
	}

	public String getNowPage() {
		return pageinfo.getNowPage();
	}

	public String getTotalPage() {
		return pageinfo.getTotalPage();
	}
}
