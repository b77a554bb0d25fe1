/*
 * Each getter passes a resource type name to one lookup; for example, getLayoutId(ctx, "item")
 * asks for the layout "item" in the context's package.
 */
package com.sina.weibomonitor.utils;

import android.content.Context;

/**
 * Looks up the app's resource ids by name; 0 when there is no such resource.
 */
public class ResourceUtil {

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Resolved by string at run time, so a renamed resource yields 0 instead of a build error.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
