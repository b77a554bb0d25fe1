/*
 * Singleton overlay that shows a ChooseView in a fixed 300 by 760 window near the right edge,
 * centred vertically. Its three-second refresh only prints a log line, and its 50 ms refresh does
 * nothing.
 */
package com.sina.weibomonitor.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.sina.weibomonitor.view.ChooseView;

public class ConfigureFloatingWindow extends AbstractFloatingWindow {

    private ChooseView chooseView;
    private static ConfigureFloatingWindow instance;

    public static synchronized ConfigureFloatingWindow getInstance(Context context) {
        if (instance == null) {
            // The first context passed in is kept; contexts from later calls are ignored.
            instance = new ConfigureFloatingWindow(context);
        }
        return instance;
    }

    /**
     * config child view
     * Child class can add widgets, buttons, etc. in the overlay window (mView)
     *
     * @param context activity --> this
     */
    protected ConfigureFloatingWindow(Context context) {
        super(context);
        // chooseView is assigned after super returns, so it is still null while
        // configureChildParam runs.
        chooseView = new ChooseView(context);
    }
    
    @Override
    public View getInnerView() {
        return chooseView;
    }

	@Override
	public void closeFloatingWindow() {
		super.closeFloatingWindow();
	}

	@Override
    public void configureChildParam(LayoutParams params, DisplayMetrics metrics) {
        params.type = LayoutParams.TYPE_PHONE;
        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        //左上角拉伸
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Example on a 1080 by 1920 screen: x = 930 and y = 960 - 380 = 580, so the 760-pixel
        // height spans 580 to 1340 around the screen's middle.
        params.x  =   metrics.widthPixels - 150;
        params.y  =   (metrics.heightPixels >> 1) - 380;
        params.width = 300;
        params.height = 760;
    }

    @Override
    public void dataRefresh() {
        // Runs every 3 s from the base task loop and only logs.
        System.out.println("ConfigureFloatingWindow dataRefresh ing ~~~");
    }

	@Override
	public void continuallyDataRefresh() {
		
	}

}
