/*
 * Collects the string keys of the monitor: the multiton key for the PureMVC facade, the
 * notification names that views and mediators exchange, and Chinese labels for buttons and panel
 * titles. Notification names are matched as whole strings, so each value must stay distinct from
 * the others. The facade key must equal the one passed to Facade.getInstance elsewhere, as
 * ChooseView does when it registers and removes its mediator.
 */
package com.sina.weibomonitor.utils;

/**
 * Aggregation of Some constant variables should be used
 */
public class Constants {

	// -- Facade Application Key
	public static final String ALL_APPLICATION_KEY = "monitor";

	// --ConfigureContext
	public static final String INIT_ALL = "init_all";
	// —– MemoryContext
	public static final String TRIGGER_MEMORY = "trigger_memory";
	public static final String INIT_MEMORY = "init_memory";

	// --CPUContext
	public static final String TRIGGER_CPU = "trigger_cpu";
	public static final String INIT_CPU = "init_cpu";

	// --TrafficContext
	public static final String TRIGGER_TRAFFIC = "trigger_traffic";
	public static final String INIT_TRAFFIC = "init_traffic";

	// --ThreadContext
	public static final String TRIGGER_THREAD = "trigger_thread";
	public static final String INIT_THREAD = "init_thread";

	// --Largecontext
	public static final String TRIGGER_LARGECONTEXT = "trigger_largecontext";
	public static final String INIT_LARGECONTEXT = "init_largecontext";

	// --FPSContext
	public static final String TRIGGER_FPS = "trigger_fps";
	public static final String INIT_FPS = "init_fps";

	// --RankContext
	public static final String TRIGGER_RANKCONTEXT = "trigger_rankcontext";
	public static final String INIT_RANKCONTEXT = "init_rankcontext";

	// --ObjectRecyleContext
	public static final String TRIGGER_OBJECTRECYLECONTEXT = "trigger_objectrecylecontext";
	public static final String INIT_OBJECTRECYLEONTEXT = "init_objectrecylecontext";

	// --Visibility and appearance notifications
	public static final String MEMORY_VISIBLE = "memory_visible";
	/**
	 * Each VISIBLE and INVISIBLE pair is sent by one ChooseView check box: the first name when the
	 * box becomes ticked and the second when it is cleared.
	 */
	public static final String MEMORY_INVISIBLE = "memory_invisible";
	public static final String CPU_VISIBLE = "cpu_visible";
	public static final String CPU_INVISIBLE = "cpu_invisible";
	public static final String TRAFFIC_VISIBLE = "traffic_visible";
	public static final String TRAFFIC_INVISIBLE = "traffic_invisible";
	public static final String THREAD_VISIBLE = "thread_visible";
	public static final String THREAD_INVISIBLE = "thread_invisible";
	public static final String LARGECONTEXT_VISIBLE = "largecontext_visible";
	public static final String LARGECONTEXT_INVISIBLE = "largecontext_invisible";
	public static final String RANKCONTEXT_VISIBLE = "rankcontext_visible";
	public static final String RANKCONTEXT_INVISIBLE = "rankcontext_invisible";
	public static final String OBJECTRECLYECONTEXT_VISIBLE = "objectrecylecontext_visible";
	public static final String OBJECTRECLYECONTEXT_INVISIBLE = "objectrecylecontext_invisible";
	/**
	 * Along with the FPS pair, ChooseView also broadcasts a show or hide intent through the
	 * application context.
	 */
	public static final String FPS_VISIBLE = "fps_visible";
	public static final String FPS_INVISIBLE = "fps_invisible";
	/**
	 * CHANGE_TEXT_SIZE, CHANGE_TEXT_COLOR and CHANGE_BACKGROUND_COLOR are each sent with no body
	 * by one of three ChooseView buttons.
	 */
	public static final String CHANGE_TEXT_SIZE = "change_text_size";
	public static final String UPDATE_TEXT_SIZE = "update_text_size";
	public static final String CHANGE_TEXT_COLOR = "change_text_color";
	public static final String UPDATE_TEXT_COLOR = "update_text_color";
	public static final String CHANGE_BACKGROUND_COLOR = "change_background_color";
	public static final String CONFIGURE_ELEMENT = "configure_element";

	// —– Window labels
	public static final String STRING_MINIMIZE = "最小化";
	/**
	 * The close label is used on the ChooseView button that closes the configure floating window.
	 */
	public static final String STRING_CLOSE = "关闭";
	public static final String STRING_CONFIG = "设置";

	// --TAG
	public static final String THREAD_INFO_TAG = " 线程信息";
	/**
	 * Each tag value starts with a space, and that space is part of the text shown.
	 */
	public static final String BIG_OBJECT_TAG = " 存活Activity列表";
	public static final String MEMORY_RECYCLE_TAG = " 内存回收时间排行";
	public static final String OBJECT_RECLYE_TAG = " 未释放对象";

}
