/*
 * Tests the controls of NoLayoutFloatingView inside the shown MessageFloatingWindow. The test
 * pages its four-child flipper forward and back, and turns the FPS mediator off while the object
 * mediator stays. It then drags the view by calling its touch listener directly. It presses
 * minimize, explore and close in turn, reshowing the window each time. After the close it checks
 * the broadcast sent, the memory service's cleared monitor and the released service connections.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.view.ExDialog;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.NoLayoutFloatingView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.patterns.facade.Facade;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The monitor overlay's own buttons, its pages and its dragging.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayControlsTest {

    /**
     * One second of main-looper time runs the work that showing or closing the window posts.
     */
    private static void run() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagesDragMinimizeFolderAndClose() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        MessageFloatingWindow window = MessageFloatingWindow.getInstance(application, Host.example());
        window.showFloatingWindow();
        run();
        NoLayoutFloatingView view = (NoLayoutFloatingView) window.getInnerView();
        // The mediators are looked up in the PureMVC facade under the "monitor" key.
        Facade facade = Facade.getInstance("monitor");

        ViewFlipper flipper = ReflectionHelpers.getField(view, "viewFlipper");
        assertEquals(4, flipper.getChildCount());
        int page = flipper.getDisplayedChild();
        ((Button) ReflectionHelpers.getField(view, "btnNext")).performClick();
        // Paging wraps around the four children, so from page 3 the next button shows page 0.
        assertEquals((page + 1) % 4, flipper.getDisplayedChild());
        ((Button) ReflectionHelpers.getField(view, "btnPrevious")).performClick();
        assertEquals(page, flipper.getDisplayedChild());

        // Turning FPS off leaves the unreleased objects alone.
        window.invisibleFpsMediator();
        assertFalse(facade.hasMediator("trigger_fps"));
        assertTrue(facade.hasMediator("trigger_objectrecylecontext"));
        // The object list stays a child of the flipper after FPS is turned off.
        assertSame(flipper, ((ExpansionListView) ReflectionHelpers.getField(view, "objectRecyleListView")).getParent());

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // offsetLocation moves the view-relative point to (10, 10) while the raw screen point
        // stays at (100, 100).
        down.offsetLocation(-90, -90);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 400, 0);
        View.OnTouchListener drag = shadowOf(view).getOnTouchListener();
        drag.onTouch(view, down);
        drag.onTouch(view, move);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // The grab point inside the view follows the finger: x is 300 − 10 = 290, and y is 400 −
        // 10 = 390 less another 25, which gives the asserted 365.
        assertEquals(290, params.x);
        assertEquals(365, params.y);

        NotificationManager notifications = (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
        ((Button) ReflectionHelpers.getField(view, "btnMinimize")).performClick();
        assertFalse(window.isShow());
        // Minimizing hides the window and posts notification 1338; "android.text" is the key that
        // Notification.EXTRA_TEXT names.
        assertEquals("监控中", shadowOf(notifications).getNotification(1338).extras.getString("android.text"));

        window.showFloatingWindow();
        run();
        ((Button) ReflectionHelpers.getField(view, "exploreButton")).performClick();
        // The explore button starts ExDialog and hides the overlay; the window is shown again
        // before the close button is tested.
        assertEquals(ExDialog.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertFalse(window.isShow());

        window.showFloatingWindow();
        run();
        ((Button) ReflectionHelpers.getField(view, "closeButton")).performClick();
        assertFalse(window.isShow());
        // The close broadcast must be the last one the application sent.
        Intent closed = shadowOf(application).getBroadcastIntents().get(shadowOf(application).getBroadcastIntents().size() - 1);
        assertEquals(MonitorService.BROCAST_FV_CLOSE, closed.getAction());
        // Closing tells the memory service that the monitor stopped and unbinds from it.
        run();
        assertNull(ReflectionHelpers.getField(Host.messengerService, "monitor"));
        // Closing releases three service connections and leaves none bound.
        assertEquals(3, shadowOf(application).getUnboundServiceConnections().size());
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
    }
}
