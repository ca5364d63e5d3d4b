package com.motan.client.bean;

/**
 * 分页信息：当前页与总页数。
 */
public class PageInfo {
	private String nowPage;
	private String totalPage;

	public String getNowPage() {
		return nowPage;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
