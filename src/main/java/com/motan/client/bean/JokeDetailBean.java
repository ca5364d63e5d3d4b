package com.motan.client.bean;

/**
 * 一条笑话。
 */
public class JokeDetailBean {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
