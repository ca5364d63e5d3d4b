package com.motan.client.bean;

import java.util.List;

/**
 * Picture section ("mjtj") of the read feed: caption lists and the picture lists it opens.
 */
public class MJTJBean {
	private List<PrevItemBean> jiong;
	private List<PrevItemBean> meng;
	private List<ItemBean> childs;

	public List<PrevItemBean> getJiong() {
		return jiong;
	}

	public List<PrevItemBean> getMeng() {
		return meng;
	}

	public List<ItemBean> getChilds() {
		return childs;
	}

	/** One picture list: its mark and id. */
	public static class ItemBean {
		private String id;
		private String mark;

		public String getId() {
			return id;
		}

		public String getMark() {
			return mark;
		}
	}

	/** A caption. */
	public static class PrevItemBean {
		private String title;

		public String getTitle() {
			return title;
		}
	}
}
