package com.motan.client.bean;

/**
 * One board of the board chooser: a forum (fid) or a theme type of it (typeid), its title, path
 * text, tree depth (node) and whether it has children.
 */
public class HomeChildren {
	private String fid;
	private int node;
	private String path;
	private String title;
	private String type;
	private String typeid;
	private boolean hasChild;

	public String getFid() {
		return fid;
	}

	public int getNode() {
		return node;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public boolean isHasChild() {
		return hasChild;
	}
}
