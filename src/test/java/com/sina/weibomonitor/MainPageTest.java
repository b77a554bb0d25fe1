package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ActivityMainView main = ReflectionHelpers.getField(activity, "activityMainView");
        ListView list = main.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sina Example", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        main.getButton().performClick();
        assertEquals("请选择需要测试的应用程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(application).getNextStartedActivity());

        shadowOf(list).performItemClick(0);
        main.getButton().performClick();
        Intent launched = shadowOf(application).getNextStartedActivity();
        assertEquals(Host.EXAMPLE, launched.getComponent().getPackageName());
        MessageFloatingWindow window = MessageFloatingWindow.getInstance(application, null);
        assertTrue(window.isShow());
        com.sina.weibomonitor.entity.ProgrameInfo info = ReflectionHelpers.getField(window, "programeInfo");
        assertEquals(Host.PID, info.getPid());
        assertEquals(Host.UID, info.getUid());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
