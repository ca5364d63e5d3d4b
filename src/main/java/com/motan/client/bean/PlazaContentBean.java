package com.motan.client.bean;

/**
 * 生活广场条目详情。
 */
public class PlazaContentBean {
	private String id;
	private String title;
	private String dateline;
	private String deputytitle;
	private String content;
	private String starttime;
	private String endtime;
	private String addr;
	private String lat;
	private String lng;
	private String author;
	private String phone;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getDeputytitle() {
		return deputytitle;
	}

	public String getContent() {
		return content;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getAddr() {
		return addr;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getAuthor() {
		return author;
	}

	public String getPhone() {
		return phone;
	}
}
