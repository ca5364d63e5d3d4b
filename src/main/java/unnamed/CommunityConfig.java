/*
 * Reads the community page's tab switches, tab names, title and default tab index from app
 * resources, looking each value up anew through the given context on every call.
 */
package unnamed;

import android.content.Context;

import com.motan.client.activity3863.R;

/**
 * Community page settings (tabs shown, their names, title, default tab) from res/values/community.xml.
 */
public class CommunityConfig {

	/**
	 * Each tab has its own boolean resource, so the three flags are independent of one another.
	 */
	public static boolean isReadTabEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.community_read_enabled);
	}

	public static boolean isLifeTabEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.community_life_enabled);
	}

	public static boolean isResourceTabEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.community_resource_enabled);
	}

	public static String getReadTabName(Context context) {
		return context.getString(R.string.community_read_name);
	}

	public static String getLifeTabName(Context context) {
		return context.getString(R.string.community_life_name);
	}

	public static String getResourceTabName(Context context) {
		return context.getString(R.string.community_resource_name);
	}

	public static String getCommunityTitle(Context context) {
		return context.getString(R.string.community_title);
	}

	/** 0 read, 1 life, 2 resource. */
	public static int getDefaultTabIndex(Context context) {
		// The raw integer is returned without a range check, so the caller gets whatever the
		// resource holds.
		return context.getResources().getInteger(R.integer.community_default_tab);
	}
}
