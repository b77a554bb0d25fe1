/*
 * Singleton overlay that stacks a "recover" button and a "close" button vertically. Recover
 * removes this window and shows the configure window singleton; close only removes this window.
 * Both refresh hooks are empty, though the base class still schedules them while the window is
 * shown.
 */
package com.sina.weibomonitor.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

public class MinimizeFloatingWindow extends AbstractFloatingWindow {

    private LinearLayout containers = null;
    private Button recovery = null;
    private Button close = null;
    private static MinimizeFloatingWindow instance;

    public static synchronized MinimizeFloatingWindow getInstance(Context context) {
        // The first context passed in is kept; contexts from later calls are ignored.
        if (instance == null) {
            instance = new MinimizeFloatingWindow(context);
        }
        return instance;
    }

    /**
     * config child view
     * Child class can add widgets, buttons, etc. in the overlay window (mView)
     * @param context activity --> this
     */
    protected MinimizeFloatingWindow(Context context) {
        // configureChildParam has already run inside super, so the layout built below does not
        // affect the window position.
        super(context);
        //创建布局
        containers = new LinearLayout(context);
        containers.setOrientation(LinearLayout.VERTICAL);
        //创建显示按钮
        recovery = new Button(context);
        recovery.setText("recover");
        recovery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This window is removed first, then the configure window is added.
                MinimizeFloatingWindow.this.closeFloatingWindow();
                ConfigureFloatingWindow.getInstance(context).showFloatingWindow();
            }
        });
        // addView gives the button LinearLayout layout params, which are margin params, so the
        // cast on the next line only works after this call.
        containers.addView(recovery);
        ((ViewGroup.MarginLayoutParams)recovery.getLayoutParams()).topMargin = 100;
        //创建关闭按钮
        close = new Button(context);
        close.setText("close");
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MinimizeFloatingWindow.this.closeFloatingWindow();
            }
        });
        // As with recovery, the bottom margin can be set only after addView has attached the
        // layout params.
        containers.addView(close);
        ((ViewGroup.MarginLayoutParams)close.getLayoutParams()).bottomMargin = 100;
    }

    @Override
    public View getInnerView() {
        return containers;
    }

    @Override
    public void configureChildParam(LayoutParams params, DisplayMetrics metrics) {
        params.type = LayoutParams.TYPE_PHONE;
        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        //左上角拉伸
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Places the window's top-left corner at the screen's full width and height; on a 1080 by
        // 1920 screen that is (1080, 1920).
        params.x  =   metrics.widthPixels;
        params.y  =   metrics.heightPixels;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void dataRefresh() {
        
    }
    
    @Override
    public void continuallyDataRefresh() {
    }


}
