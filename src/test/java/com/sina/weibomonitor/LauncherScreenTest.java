/*
 * Exercises the overlay activity's single button. The first press shows the monitor and configure
 * windows and starts MonitorService. The second press hides both, clears notifications and stops
 * the service. After that, a memory-leak broadcast shows only the monitor overlay again.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.sina.weibomonitor.floating.AbstractMVCActivity;
import com.sina.weibomonitor.floating.ConfigureFloatingWindow;
import com.sina.weibomonitor.floating.MessageFloatingWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    @Test
    public void theButtonTurnsTheOverlaysAndTheServiceOnAndOff() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        AbstractMVCActivity activity = Robolectric.buildActivity(AbstractMVCActivity.class).setup().get();
        // The button is the first child of the content frame.
        Button button = (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        button.performClick();
        // Passing null info relies on getInstance returning the instance the button press already
        // made.
        MessageFloatingWindow monitor = MessageFloatingWindow.getInstance(application, null);
        ConfigureFloatingWindow configure = ConfigureFloatingWindow.getInstance(application);
        assertTrue(monitor.isShow());
        assertTrue(configure.isShow());
        Intent started = shadowOf(application).getNextStartedService();
        // Other services may be started too; this loop throws a NullPointerException if the server
        // action never appears.
        while (!MonitorService.ACTION_SERVER.equals(started.getAction())) {
            started = shadowOf(application).getNextStartedService();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        NotificationManager notifications = (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
        // A notification is posted so the second press can be seen to clear it.
        notifications.notify(1338, new android.app.Notification());
        button.performClick();
        assertFalse(monitor.isShow());
        assertFalse(configure.isShow());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(MonitorService.ACTION_SERVER, shadowOf(application).getNextStoppedService().getAction());

        application.sendBroadcast(new Intent(AbstractMVCActivity.ACTION_MEMORY_LEAK));
        // Idling delivers the broadcast to the activity's receiver before the windows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.isShow());
        assertFalse(configure.isShow());
    }
}
