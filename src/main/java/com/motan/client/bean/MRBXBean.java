package com.motan.client.bean;

/**
 * Daily text section ("mrbx") of the read feed: its id and HTML content.
 */
public class MRBXBean {
	private String id;
	private Mrbx mrbx;

	public String getId() {
		return id;
	}

	public Mrbx getMrbx() {
		return mrbx;
	}

	/** The text. */
	public static class Mrbx {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
