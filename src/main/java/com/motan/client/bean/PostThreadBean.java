package com.motan.client.bean;

/**
 * 要发表的新帖：标题、内容、版块与主题分类。
 */
public class PostThreadBean {
	private String subject;
	private String message;
	private String fid;
	private String typeid;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
