/*
 * Tests FloatingView and NewFloatingView with the monitor window and the memory service in place.
 * First every panel in the shared configuration is switched off and saved, so that
 * NoLayoutFloatingView's panels stay off. Next the context service is bound and an unreferenced
 * activity is created, destroyed and left to the garbage collector. Each view then registers its
 * mediators, runs two refresh rounds, and has its panel texts and list rows read by reflection.
 * Its close button should then hide both windows and post a notification. FloatingView's mediators
 * are torn down before NewFloatingView sets up its own.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.net.TrafficStats;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.memory.entity.ConfigurationInfo;
import com.sina.memory.server.MessengerService;
import com.sina.weibomonitor.comp.AppInfoContextMessengerService;
import com.sina.weibomonitor.floating.ConfigureFloatingWindow;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.FloatingView;
import com.sina.weibomonitor.view.ItemView;
import com.sina.weibomonitor.view.MonitorProgress;
import com.sina.weibomonitor.view.NewFloatingView;
import com.sina.weibomonitor.view.VisualizerTextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/**
 * FloatingView and NewFloatingView, the overlay views kept beside NoLayoutFloatingView.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherOverlayViewsTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set at the start of the test and used by refresh and closeWithButton, so those helpers need
     * the test to assign it first.
     */
    private MessageFloatingWindow window;

    /**
     * Two rounds of the overlay's loops; the lists the service sends answer the first round.
     */
    private void refresh(int receivedBetween) {
        window.dataRefresh();
        window.continuallyDataRefresh();
        // One second of main-looper time lets the posted loop work and the service's replies run
        // between the two rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Raising the received total between rounds gives the second round a delta to show. For
        // example, with the total at 1 << 20, refresh(64 << 10) raises it to 1,114,112, and the
        // newer view reports 64KB. The int cast keeps the total in range only while it stays below
        // 2^31.
        ShadowTrafficStats.setTotalRxBytes((int) TrafficStats.getTotalRxBytes() + receivedBetween);
        window.dataRefresh();
        window.continuallyDataRefresh();
    }

    /**
     * Builds every adapter row with no convert view and joins each row's text with a trailing
     * newline; an empty adapter gives an empty string.
     */
    private static String rows(ExpansionListView list) {
        ListAdapter adapter = list.getmDialogue().getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(((ItemView) adapter.getView(i, null, list.getmDialogue())).getTextView().getText()).append('\n');
        }
        return rows.toString();
    }

    private void collectedActivity() {
        // The activity runs its whole lifecycle without any reference being kept, so a later
        // garbage collection can reclaim it and the rank list can report it as recycled.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
    }

    /**
     * Shows both the configure window and the monitor window, clicks the given button and expects
     * both to be hidden with notification 0 posted. cancelAll and a second of idling clear that
     * notification before the next view is checked.
     */
    private void closeWithButton(Button button) {
        ConfigureFloatingWindow configure = ConfigureFloatingWindow.getInstance(application);
        configure.showFloatingWindow();
        window.showFloatingWindow();
        button.performClick();
        assertFalse(configure.isShow());
        assertFalse(window.isShow());
        NotificationManager notifications = (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(0));
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void bothViewsBuildAndTheirRowsFollowTheirMediators() throws Exception {
        Host.install(application);
        window = MessageFloatingWindow.getInstance(application, Host.example());
        // The memory service and the configure window switch NoLayoutFloatingView's panels off, so
        // that these views' own mediators take their names.
        ConfigurationInfo off = MessengerService.configuration;
        off.setCpuShow(false);
        off.setMemoryShow(false);
        off.setTrafficShow(false);
        off.setThreadShow(false);
        off.setLargeContextShow(false);
        off.setRankShow(false);
        off.setFpsShow(false);
        off.setObjectLifeShow(false);
        // Saves the all-off configuration, so the state that is read back later also has every
        // panel off.
        MemoryState.saveState(application, off);
        AppInfoContextMessengerService service = new AppInfoContextMessengerService(application);
        service.doBindService();
        collectedActivity();
        // Five rounds of System.gc with 200 ms of looper time each give the collector and the
        // posted work chances to notice that the activity was reclaimed.
        for (int i = 0; i < 5; i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        FloatingView floating = new FloatingView(application);
        floating.initButton(application);
        floating.initFpsMeditor(service);
        floating.initMemoryMeditor();
        floating.initCpuMeditor();
        floating.initTrafficMeditor();
        floating.initThreadMeditor();
        floating.initRankContextMediator(service);
        // Passing 0 leaves the traffic totals unchanged; FloatingView's received text is only
        // checked for its prefix.
        refresh(0);
        assertTrue(((TextView) ReflectionHelpers.getField(floating, "fpsView")).getText().toString().matches("FPS:\\d+"));
        assertTrue(((TextView) ReflectionHelpers.getField(floating, "memoryMsgTextView")).getText().toString()
                .matches("占用内存:[\\d,]+MB,剩余内存:[\\d,]+MB"));
        assertTrue(((TextView) ReflectionHelpers.getField(floating, "cpuMsgTextView")).getText().toString()
                .matches("占用CPU:\\d+\\.\\d\\d%"));
        assertTrue(((TextView) ReflectionHelpers.getField(floating, "trafficRecTextView")).getText().toString()
                .startsWith("接收流量:"));
        assertTrue(rows((ExpansionListView) ReflectionHelpers.getField(floating, "threadListView")).contains("ThreadName:"));
        // The pattern matches the whole string, so exactly one row is expected: the reclaimed
        // Activity with its lifetime in milliseconds.
        assertTrue(rows((ExpansionListView) ReflectionHelpers.getField(floating, "rankContextListView"))
                .matches("android.app.Activity @ \\d+ : ramained \\d+ miliseconds before recycled\n"));
        closeWithButton((Button) ReflectionHelpers.getField(floating, "mini"));

        // FloatingView's mediators are destroyed before NewFloatingView registers its own, so the
        // rows checked next come from the newer view.
        floating.destoryFpsMeditor();
        floating.destoryMemoryMeditor();
        floating.destoryCpuMeditor();
        floating.destoryTrafficMeditor();
        floating.destoryThreadMeditor();
        floating.destoryRankContextMediator();

        // A 1 MiB baseline in both directions; only received bytes grow in the next refresh, so
        // the sent text stays at 0KB.
        ShadowTrafficStats.setTotalRxBytes(1 << 20);
        ShadowTrafficStats.setTotalTxBytes(1 << 20);
        NewFloatingView newer = new NewFloatingView(application);
        newer.initButton(application);
        newer.initMemoryMeditor();
        newer.initCpuMeditor();
        newer.initTrafficMeditor();
        newer.initThreadMeditor();
        newer.initRankContextMediator(service);
        refresh(64 << 10);
        MonitorProgress memory = ReflectionHelpers.getField(newer, "memoryProgressBar");
        assertTrue(memory.getProgress() > 10);
        // The CPU bar's maximum of 100 makes its progress a percentage.
        assertEquals(100, ((MonitorProgress) ReflectionHelpers.getField(newer, "cpuProgressBar")).getMax());
        assertEquals("接收流量:64KB", ((VisualizerTextView) ReflectionHelpers.getField(newer, "receiveTextView")).getText().toString());
        assertEquals("发送流量:0KB", ((VisualizerTextView) ReflectionHelpers.getField(newer, "sendTextView")).getText().toString());
        assertTrue(rows((ExpansionListView) ReflectionHelpers.getField(newer, "threadListView")).contains("ThreadName:"));
        assertTrue(rows((ExpansionListView) ReflectionHelpers.getField(newer, "rankContextListView")).contains("before recycled"));
        // NewFloatingView closes through "closeButton", where FloatingView used "mini"; the
        // outcome checked is the same.
        closeWithButton((Button) ReflectionHelpers.getField(newer, "closeButton"));
    }
}
