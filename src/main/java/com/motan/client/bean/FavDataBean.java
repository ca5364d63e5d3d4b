package com.motan.client.bean;

import java.util.List;

/**
 * The user's favourite forums as the server sends them.
 */
public class FavDataBean {
	private List<FavsBean> data;

	public List<FavsBean> getData() {
		return data;
	}
}
