/*
 * Drives MainPageActivity's app list and start button. Besides Host's example app, two more
 * com.sina packages are installed, one with a process name and one without, so the filter can be
 * checked. The test covers the toast shown when nothing is selected, a launch of the example app
 * with the overlay carrying Host's PID and UID, and monitoring of an app that has no launcher
 * activity without starting anything.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.view.ActivityMainView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void pickingTheExampleAppLaunchesItAndShowsTheOverlay() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        // com.sina.service has a process name but no launcher activity; com.sina.nameless has no
        // process name, so it must not be listed.
        install(application, "com.sina.service", "com.sina.service", "Sina Service");
        install(application, "com.sina.nameless", null, "Sina Nameless");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ActivityMainView main = ReflectionHelpers.getField(activity, "activityMainView");
        ListView list = main.getListView();
        // Listed are the com.sina apps that have a process name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sina Example", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        // With no row selected, the button only shows a prompt toast and starts no activity.
        main.getButton().performClick();
        assertEquals("请选择需要测试的应用程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(application).getNextStartedActivity());

        // Row 0 is the example app; its launch goes to its own package, and the overlay takes the
        // PID and UID from Host's process entry.
        shadowOf(list).performItemClick(0);
        main.getButton().performClick();
        Intent launched = shadowOf(application).getNextStartedActivity();
        assertEquals(Host.EXAMPLE, launched.getComponent().getPackageName());
        MessageFloatingWindow window = MessageFloatingWindow.getInstance(application, null);
        assertTrue(window.isShow());
        com.sina.weibomonitor.entity.ProgrameInfo info = ReflectionHelpers.getField(window, "programeInfo");
        assertEquals(Host.PID, info.getPid());
        assertEquals(Host.UID, info.getUid());
        // Idling runs the work the overlay posted before the next case begins.
        shadowOf(Looper.getMainLooper()).idle();

        // An app without a launcher activity is monitored without being launched.
        window.closeFloatingWindow();
        // Row 1 is com.sina.service, so no activity is started but the overlay still shows.
        shadowOf(list).performItemClick(1);
        main.getButton().performClick();
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(window.isShow());
        // Starting again while the overlay shows keeps it.
        main.getButton().performClick();
        assertTrue(window.isShow());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs a bare package with a label. The process name is written after installing because
     * installPackage fills in a missing one, and null must stay null to match a phone.
     */
    private static void install(Application application, String packageName, String processName, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(application.getPackageManager()).installPackage(app);
        // Installing fills in a missing process name; a phone can leave it null.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.processName = processName;
    }
}
