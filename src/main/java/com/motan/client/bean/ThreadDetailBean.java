package com.motan.client.bean;

/**
 * 帖子里的一楼：作者、时间、内容，urls 为帖子的网页地址（分享用）。
 */
public class ThreadDetailBean {
	private String pid;
	private String tid;
	private String author;
	private String authorid;
	private String message;
	private String dateline;
	private String urls;

	public String getPid() {
		return pid;
	}

	public String getTid() {
		return tid;
	}

	public String getAuthor() {
		return author;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}

	public String getUrls() {
		return urls;
	}
}
