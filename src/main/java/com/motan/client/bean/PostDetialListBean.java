package com.motan.client.bean;

import java.util.List;

/**
 * 帖子详情的一页：本页的帖子、所在路径（分区、版块、主题）与分页信息。
 */
public class PostDetialListBean {
	private List<ThreadDetailBean> forummsginfo;
	private List<String> navigation;
	private PageInfo pageinfo;

	public List<ThreadDetailBean> getForummsginfo() {
		return forummsginfo;
	}

	public List<String> getNavigation() {
		return navigation;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}
}
