package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖版块的信息：它的主题分类。
 */
public class PostDetailDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<PostThemeType> themetype;

	public List<PostThemeType> getThemetype() {
		return themetype;
	}
}
