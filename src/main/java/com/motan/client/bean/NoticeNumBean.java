package com.motan.client.bean;

/**
 * Unread notice counts of the logged-in user: replies to own threads and private messages.
 */
public class NoticeNumBean {

	private int mypost;
	private int pm;

	public int getMypost() {
		return mypost;
	}

	public int getPm() {
		return pm;
	}
}
