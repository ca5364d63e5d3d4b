/*
 * isscroll is kept as text, so scrolling is on only for the exact string "1".
 */
package com.motan.client.bean;

import java.util.List;

/**
 * 一组广告及是否自动滚动（"1" 滚动）。
 */
public class AdListBean {
	private String isscroll;
	private List<AdBean> data;

	public String getIsscroll() {
		return isscroll;
	}

	public List<AdBean> getData() {
		return data;
	}
}
