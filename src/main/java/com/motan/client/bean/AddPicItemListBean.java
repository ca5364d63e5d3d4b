/*
 * Wraps the path-keyed picture map. The map stays null until set, so readers must check for null,
 * as the picture selector does.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 发帖图片列表，在发帖页与图片选择、编辑页之间传递。
 */
public class AddPicItemListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, AddPicItemBean> picsHashMap;

	public HashMap<String, AddPicItemBean> getPicsHashMap() {
		return picsHashMap;
	}

	public void setPicsHashMap(HashMap<String, AddPicItemBean> picsHashMap) {
		this.picsHashMap = picsHashMap;
	}
}
