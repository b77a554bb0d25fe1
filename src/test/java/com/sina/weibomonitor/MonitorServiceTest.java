/*
 * Robolectric tests for the two services. The first test starts MonitorService with FPS on and
 * finds its FPSTextView among the window manager's root views. It then drives the overlay through
 * broadcasts, clicks and a long press, and checks the view, its window gravity, the "fps"
 * notification and the "location" preference after each step. The second test starts
 * UpdateDataService and checks the notification it runs in the foreground with.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.sina.weibomonitor.utils.ResourceUtil;
import com.sina.weibomonitor.view.FPSTextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The FPS overlay service and the keep-alive service.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    /**
     * The application that the services are built on; broadcasts sent through it reach the
     * receivers the services register.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Scans every root view held by the window manager and returns the first FPSTextView, or null
     * when none is attached; the tests read null as the overlay having been removed.
     */
    private FPSTextView overlay() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FPSTextView) {
                return (FPSTextView) view;
            }
        }
        return null;
    }

    /**
     * Idling the main looper runs the posted broadcast delivery, so the receivers have acted
     * before the next assertion.
     */
    private void broadcast(String action) {
        application.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fpsOverlayFollowsItsBroadcastsAndMovesCornerByCorner() throws Exception {
        Host.install(application);
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two start commands, with start ids 1 and 2, let the toggle checks below also cover a
        // service that was started a second time.
        Robolectric.buildService(MonitorService.class, new Intent(MonitorService.ACTION_SERVER).putExtra("fpson", true))
                .create().startCommand(0, 1).startCommand(0, 2);
        FPSTextView view = overlay();
        assertNotNull(view);
        // The FPS notification is posted under tag "fps" and id 1337; the toggles below read its
        // text from the same slot.
        assertEquals("FPS检测", shadowOf(notifications).getNotification("fps", 1337).extras.getString(Notification.EXTRA_TITLE));

        // The colour broadcast is followed by the same explicit idle as the broadcast helper, so
        // the view has its new colour when it is read.
        application.sendBroadcast(new Intent(MonitorService.BROCAST_FPS_TEXT_COLOR).putExtra("color", Color.RED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, view.getColor());

        // Each click moves the overlay to another corner: here the first click lands it at
        // right-top and the second at right-bottom, which the "weibomonitor" preferences then hold
        // as location 3.
        view.performClick();
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((WindowManager.LayoutParams) view.getLayoutParams()).gravity);
        view.performClick();
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((WindowManager.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(3, application.getSharedPreferences("weibomonitor", Context.MODE_PRIVATE).getInt("location", 0));

        // Started twice, the service still toggles once per broadcast.
        broadcast(MonitorService.BROCAST_FPS_NOTIFICATION);
        // Toggling off removes the view from the window manager but keeps the notification, whose
        // text switches to the paused wording.
        assertNull(overlay());
        assertEquals("FPS检测已暂停(点击该通知显示FPS悬浮窗)",
                shadowOf(notifications).getNotification("fps", 1337).extras.getString(Notification.EXTRA_TEXT));
        // The screen coming on brings back only an overlay that its going off removed.
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(overlay());
        // The show broadcast reattaches the overlay and sets the notification back to its running
        // text.
        broadcast(MonitorService.BROCAST_FPS_TEXT_SHOW);
        assertNotNull(overlay());
        assertEquals("FPS检测中(点击该通知隐藏FPS悬浮窗)",
                shadowOf(notifications).getNotification("fps", 1337).extras.getString(Notification.EXTRA_TEXT));
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(overlay());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNotNull(overlay());

        // A long press hides the overlay without the click that moves it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding the clock for the full long-press timeout, while the finger is still down, lets
        // the long-press callback run before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        // After the long press the notification is gone, not just reworded, and location stays 3,
        // which shows that no click-move ran on release.
        assertNull(shadowOf(notifications).getNotification("fps", 1337));
        assertEquals(3, application.getSharedPreferences("weibomonitor", Context.MODE_PRIVATE).getInt("location", 0));
    }

    @Test
    public void keepAliveRunsInTheForegroundWithTheLogo() {
        ServiceController<UpdateDataService> controller = Robolectric.buildService(UpdateDataService.class).create();
        controller.startCommand(0, 4);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The test expects the foreground notification id to equal the start id 4 passed to
        // startCommand.
        assertEquals(4, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("监控中", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ResourceUtil.getDrawableId(application, "logo"), notification.icon);
        // Checking for a nonzero icon matters because the line above would also pass if both the
        // lookup and the icon were 0.
        assertNotEquals(0, notification.icon);
    }
}
