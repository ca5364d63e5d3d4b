package com.motan.client.bean;

/**
 * One favourite forum: favourite id, forum id, name, today's posts and the name of its group.
 */
public class FavsBean {
	private String favid;
	private String fid;
	private String name;
	private String todayposts;
	private String gname;

	public String getFavid() {
		return favid;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public String getGname() {
		return gname;
	}
}
