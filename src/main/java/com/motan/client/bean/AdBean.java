/*
 * Holds one ad with getters only, so this class never changes its fields. adType is kept as text
 * and picks which of tid, fid or webUrl is the target.
 */
package com.motan.client.bean;

/**
 * 一条广告：标题、类型（2 帖子，7 版块，其他为网页）、目标与图片地址。
 */
public class AdBean {
	private String adID;
	private String adTitle;
	private String adType;
	private String tid;
	private String fid;
	private String webUrl;
	private String imgUrl;

	public String getAdID() {
		return adID;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdType() {
		return adType;
	}

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
