package com.motan.client.bean;

import java.util.List;
import java.util.Map;

/**
 * Forum groups and their forums as the expandable forum list binds them: each group row holds
 * "g" (its name), each forum row "fid", "title" and "todayposts".
 */
public class CatAndForumList {
	private List<Map<String, String>> group;
	private List<List<Map<String, String>>> childs;

	public CatAndForumList(List<Map<String, String>> group, List<List<Map<String, String>>> childs) {
		this.group = group;
		this.childs = childs;
	}

	public List<Map<String, String>> getGroup() {
		return group;
	}

	public List<List<Map<String, String>>> getChilds() {
		return childs;
	}
}
