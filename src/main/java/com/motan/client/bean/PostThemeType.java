package com.motan.client.bean;

import java.io.Serializable;

/**
 * 发帖时可选的一个主题分类。
 */
public class PostThemeType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
