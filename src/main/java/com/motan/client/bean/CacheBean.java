/*
 * Plain record of one cache entry: an id, the cached JSON text, its cache time and a type. All
 * four are strings with getters and setters.
 */
package com.motan.client.bean;

/**
 * 一条本地缓存记录（如已读帖子）。
 */
public class CacheBean {
	private String cid;
	private String jsonData;
	private String cacheTime;
	private String type;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
