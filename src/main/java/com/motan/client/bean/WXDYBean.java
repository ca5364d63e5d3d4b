package com.motan.client.bean;

import java.util.List;

/**
 * Article section ("dy") of the read feed.
 */
public class WXDYBean {
	private List<WeiXinDyItem> childs;

	public List<WeiXinDyItem> getChilds() {
		return childs;
	}

	public void setChilds(List<WeiXinDyItem> childs) {
		this.childs = childs;
	}
}
