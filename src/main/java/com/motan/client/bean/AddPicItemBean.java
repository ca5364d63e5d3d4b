/*
 * Serializable, so the cells can travel in intent extras between the post, select and edit
 * screens. position orders the cells and is shifted down when an earlier picture is removed.
 */
package com.motan.client.bean;

import java.io.Serializable;

/**
 * 发帖图片表格中的一格：图片路径、上传进度文字与排列位置（-1 为“添加”格）。
 */
public class AddPicItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picPath;
	private String progress;
	private boolean addPic;
	private int position;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setAddPic(boolean addPic) {
		this.addPic = addPic;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
