package com.motan.client.bean;

import java.util.List;

/**
 * 一页帖子列表，连同分页、子版块与主题分类。
 */
public class PostsDataBean {
	private List<PostsBean> forumlist;
	private PageInfo pageinfo;
	private List<String> subforumlist;
	private List<ThreadType> threadtypes;

	public List<PostsBean> getForumlist() {
		return forumlist;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}

	public List<String> getSubforumlist() {
		return subforumlist;
	}

	public List<ThreadType> getThreadtypes() {
		return threadtypes;
	}
}
