package com.motan.client.bean;

/**
 * One article of a list (read feed, resources): title, source address, read mark.
 */
public class WeiXinDyItem {
	private Content content;

	public Content getContent() {
		return content;
	}

	/** The article. */
	public static class Content {
		private String title;
		private String sourceurl;
		private boolean isRead;

		public String getTitle() {
			return title;
		}

		public String getSourceurl() {
			return sourceurl;
		}

		public boolean getIsRead() {
			return isRead;
		}

		public void setIsRead(boolean isRead) {
			this.isRead = isRead;
		}
	}
}
