/*
 * Manages one overlay view that is added to the screen through WindowManager, with its layout
 * decided by a subclass. The constructor reads the display metrics and hands them, with a new
 * LayoutParams, to configureChildParam; it then creates a Handler on the main looper.
 * showFloatingWindow attaches a drag listener, adds the view and starts two self-reposting
 * runnables: one calls dataRefresh every 3000 ms, the other calls continuallyDataRefresh every 50
 * ms, and each then relayouts the view. closeFloatingWindow removes the view and cancels both
 * loops.
 */
package com.sina.weibomonitor.floating;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public abstract class AbstractFloatingWindow {

    private WindowManager mWindowManager;
    private DisplayMetrics mMetrics;
    private WindowManager.LayoutParams mWmParams;
    private Handler mUpdateHandler;

    /**
     * Delay in milliseconds between runs of task, and before its first run.
     */
    private static final int INTERVAL = 3000;
    //touch-down position inside the view
    private float mTouchStartX, mTouchStartY;
    //move coord
    private float x, y;
    //is exsist
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    // periodic refresh posted on mUpdateHandler
    private Runnable task = new Runnable() {

        // Posts itself again at the end, so it runs until closeFloatingWindow removes it from the
        // handler.
        public void run() {
            dataRefresh();
            mWindowManager.updateViewLayout(getInnerView(), mWmParams);
            //等待3s
            mUpdateHandler.postDelayed(this, INTERVAL);
        }
    };

    private Runnable continuallyDataTask = new Runnable() {

        // Runs on the same main-looper handler as task, but at a fixed 50 ms delay instead of
        // INTERVAL.
        public void run() {
            continuallyDataRefresh();
            mWindowManager.updateViewLayout(getInnerView(), mWmParams);
            //等待50ms
            mUpdateHandler.postDelayed(this, 50);
        }
    };

    /**
     * config child view
     * Child class can add widgets, buttons, etc. in the overlay window (mView)
     * @param context activity --> this
     */
    protected AbstractFloatingWindow(Context context) {
        // configureChildParam runs here, inside the superclass constructor, so subclass fields are
        // not assigned yet when it is called.
        initFloatingWindow(context);
        // The handler uses the main looper, so both refresh loops run on the UI thread even when
        // the context is not an activity.
        mUpdateHandler = new Handler(context.getMainLooper());
    }

    private void initFloatingWindow(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mMetrics = new DisplayMetrics();
        // Metrics are filled before configureChildParam so subclasses can place the window
        // relative to screen size.
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);

        mWmParams = new WindowManager.LayoutParams();
        //设置小窗口的的位置
        configureChildParam(mWmParams, mMetrics);
    }

    // x,y 悬浮窗口的xy坐标设置
    public boolean moveWindow(MotionEvent event, float y_offset) {

        // Raw coordinates are relative to the screen; subtracting the touch-down offset keeps the
        // grabbed point under the finger.
        x = event.getRawX();
        // 25是系统状态栏的高度
        y = event.getRawY() - 25;
        switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                // The y_offset shifts the vertical grab point; the listener set in
                // showFloatingWindow passes 0.
                mTouchStartY = event.getY() + y_offset;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                // Offsets are cleared after the final position update, so the next drag starts
                // from a fresh ACTION_DOWN.
                mTouchStartY = mTouchStartX = 0;
                break;
            default:
                break;
        }
        // Returns true for every action, which consumes the gesture so later MOVE and UP events
        // reach this listener.
        return true;
    }

    ;

    // 根据x，y坐标，更新悬浮窗的位置
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        mWmParams.x = (int) (x - mTouchStartX);
        // Example: touch down at view-local (40, 10); a later raw point of (500, 325) gives y =
        // 300 and params (460, 290).
        mWmParams.y = (int) (y - mTouchStartY);
        //手动按照last paramas更新位置
        mWindowManager.updateViewLayout(getInnerView(), mWmParams);
    }

    // 开启悬浮窗
    public void showFloatingWindow() {

        getInnerView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return moveWindow(event, 0);
            }
        });
        mWindowManager.addView(getInnerView(), mWmParams);
        // Both loops start only after their first delay, not immediately.
        mUpdateHandler.postDelayed(task, INTERVAL);
        mUpdateHandler.postDelayed(continuallyDataTask, 50);
        setShow(true);
    }

    // 关闭悬浮窗
    public void closeFloatingWindow() {
        // 移除悬浮窗口
        if (mWindowManager != null)
            mWindowManager.removeView(getInnerView());
        // Removing the callbacks stops both reposting loops; without this they would keep calling
        // updateViewLayout on a removed view.
        mUpdateHandler.removeCallbacks(task);
        mUpdateHandler.removeCallbacks(continuallyDataTask);
        setShow(false);
    }

    /**
     * get inner view
     * @return view
     */
    public abstract View getInnerView();

    /**
     * this must be called on UI thread
     */
    public abstract void dataRefresh();

    /**
     * Called every 50 ms on the main thread while the window is shown.
     */
    public abstract void continuallyDataRefresh();

    /**
     * Runs during construction, before subclass fields exist, so implementations should set params
     * from metrics only.
     */
    public abstract void configureChildParam(WindowManager.LayoutParams params, DisplayMetrics metrics);
}
