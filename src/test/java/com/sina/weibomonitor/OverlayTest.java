/*
 * Two tests. The first shows the monitor window with the service configuration's ranking off,
 * traffic totals preset, and two activities, one live and one destroyed but still held. It then
 * checks that the configuration shaped the panels and the background. It lets the loops run and
 * reads memory, CPU, traffic, threads, large contexts and unreleased objects, then waits for the
 * held activity to raise a warning and then an error. The second test saves a LineChart's view
 * state, restores it into a new chart and checks the series drawn after one more point.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.memory.server.MessengerService;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.view.AlertView;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.LineChart;
import com.sina.weibomonitor.view.MonitorProgress;
import com.sina.weibomonitor.view.NoLayoutFloatingView;
import com.sina.weibomonitor.view.VisualizerTextView;

import java.time.Duration;

import org.achartengine.model.XYMultipleSeriesDataset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.patterns.facade.Facade;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/**
 * The monitor overlay fed by its loops and by the memory service over Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private static void run(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Steps the clock one second at a time, up to 20 seconds, stopping as soon as the view is
     * visible; it does not fail on timeout, so the assertions after each call check the outcome.
     */
    private static void runUntil(View alert) {
        for (int i = 0; i < 20 && alert.getVisibility() != View.VISIBLE; i++) {
            run(Duration.ofSeconds(1));
        }
    }

    /**
     * Despite its name it joins every row, each followed by a newline; the tests compare the whole
     * string, so a single row is expected where equality is asserted.
     */
    private static String firstRow(ExpansionListView list) {
        ListAdapter adapter = list.getmDialogue().getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(((com.sina.weibomonitor.view.ItemView) adapter.getView(i, null, list.getmDialogue()))
                    .getTextView().getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void panelsFollowTheServiceConfigurationAndTheLoopsFeedThem() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        // Set before the window is shown, so the configuration the service sends already has the
        // ranking off.
        MessengerService.configuration.setRankShow(false);
        // Baselines of 10 MiB received and 20 MiB sent; the panels later show only the growth past
        // these.
        ShadowTrafficStats.setTotalRxBytes(10 << 20);
        ShadowTrafficStats.setTotalTxBytes(20 << 20);
        ActivityController<Activity> live = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> leaked = Robolectric.buildActivity(Activity.class).setup();
        // Holding the destroyed activity keeps it from being collected, which is what makes it an
        // unreleased object and later an alert.
        Activity held = leaked.get();
        leaked.pause().stop().destroy();
        // The alert thresholds below are measured from this moment of destruction.
        long destroyedAt = SystemClock.uptimeMillis();

        MessageFloatingWindow window = MessageFloatingWindow.getInstance(application, Host.example());
        window.showFloatingWindow();
        run(Duration.ofSeconds(1));

        NoLayoutFloatingView view = (NoLayoutFloatingView) window.getInnerView();
        Facade facade = Facade.getInstance("monitor");
        // The configuration message switched every panel on but the ranking, and applied the
        // service's text colour and background.
        assertFalse(facade.hasMediator("trigger_rankcontext"));
        ExpansionListView rank = ReflectionHelpers.getField(view, "rankContextListView");
        assertNull(rank.getParent());
        ExpansionListView threads = ReflectionHelpers.getField(view, "threadListView");
        assertEquals(0xffffffff, threads.getmTitle().getCurrentTextColor());
        // Text size is read in pixels, so dividing by scaledDensity gives the 15sp that the
        // configuration carries.
        assertEquals(15f, threads.getmTitle().getTextSize() / application.getResources().getDisplayMetrics().scaledDensity, 0.01);
        Object background = ((ShapeDrawable) view.getBackground()).getShape();
        // The background colour is read from the shape's private color field, since the drawable
        // does not expose it.
        assertEquals(0x53000000, (int) ReflectionHelpers.getField(background, "color"));
        // Any broadcast of the FPS colour action with white as its extra counts; the overlay is
        // expected to pass the configured text colour on to the FPS view.
        boolean colourSent = false;
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            colourSent |= MonitorService.BROCAST_FPS_TEXT_COLOR.equals(intent.getAction())
                    && intent.getIntExtra("color", 0) == 0xffffffff;
        }
        assertTrue(colourSent);

        // Adds 300 KiB received and 40 KiB sent, so after the loops run the panels show (300 <<
        // 10) / 1024 = 300KB and 40KB.
        ShadowTrafficStats.setTotalRxBytes((10 << 20) + (300 << 10));
        ShadowTrafficStats.setTotalTxBytes((20 << 20) + (40 << 10));
        run(Duration.ofSeconds(3));

        MonitorProgress memory = ReflectionHelpers.getField(view, "memoryProgressBar");
        assertEquals(View.VISIBLE, memory.getVisibility());
        assertTrue(memory.getProgress() > 10);
        // The memory bar's maximum must exceed its progress; a full bar would fail this check.
        assertTrue(memory.getMax() > memory.getProgress());
        MonitorProgress cpu = ReflectionHelpers.getField(view, "cpuProgressBar");
        assertEquals(100, cpu.getMax());
        assertTrue((String) ReflectionHelpers.getField(cpu, "text"), ((String) ReflectionHelpers.getField(cpu, "text")).matches("CPU:\\d+%"));
        VisualizerTextView received = ReflectionHelpers.getField(view, "receiveTextView");
        VisualizerTextView sent = ReflectionHelpers.getField(view, "sendTextView");
        assertEquals("接收流量:300KB", received.getText().toString());
        assertEquals("发送流量:40KB", sent.getText().toString());
        // The thread list includes the test's own thread with its name and state.
        assertTrue(firstRow(threads).contains("ThreadName:" + Thread.currentThread().getName() + ", ThreadState:"));

        ExpansionListView large = ReflectionHelpers.getField(view, "largeContextListView");
        assertEquals("android.app.Activity\n", firstRow(large));
        ExpansionListView objects = ReflectionHelpers.getField(view, "objectRecyleListView");
        // The object row names the held activity by class and identity hash, which ties it to that
        // exact instance.
        assertEquals("android.app.Activity@" + System.identityHashCode(held) + "\n", firstRow(objects));

        // Held 5 s after it was destroyed the activity is a warning, 10 s an error.
        AlertView warning = ReflectionHelpers.getField(view, "infoAlertView");
        AlertView error = ReflectionHelpers.getField(view, "errorAlertView");
        assertEquals(View.GONE, warning.getVisibility());
        runUntil(warning);
        // The warning may only appear once at least 5000 ms have passed since destruction;
        // runUntil's one-second steps can overshoot that.
        assertTrue(SystemClock.uptimeMillis() - destroyedAt >= 5000);
        assertTrue(warning.getText(), warning.getText().startsWith("警告: android.app.Activity@"));
        assertEquals(View.GONE, error.getVisibility());
        runUntil(error);
        assertTrue(SystemClock.uptimeMillis() - destroyedAt >= 10000);
        assertTrue(error.getText(), error.getText().startsWith("错误: android.app.Activity@"));
        // Once the error shows, the warning is hidden, so the two alerts are not visible together.
        assertEquals(View.GONE, warning.getVisibility());
        // Using live here keeps the undestroyed activity reachable for the whole test; only the
        // destroyed one appears in the object rows.
        assertNotNull(live.get());
    }

    @Test
    public void trafficChartDrawsTheRestoredSeriesAndItsNewPoints() {
        Application application = RuntimeEnvironment.getApplication();
        LineChart chart = new LineChart(application);
        // Hierarchy state is saved and restored by view id, so both charts need the same id; a
        // view with no id saves nothing.
        chart.setId(7);
        chart.drawLine(1, 2);
        SparseArray<Parcelable> states = new SparseArray<Parcelable>();
        chart.saveHierarchyState(states);

        LineChart recreated = new LineChart(application);
        recreated.setId(7);
        recreated.restoreHierarchyState(states);
        // The assertions expect drawLine to add its first argument to series 0 and its second to
        // series 1, so the restored [1] and [2] become [1, 3] and [2, 4].
        recreated.drawLine(3, 4);
        XYMultipleSeriesDataset shown = ReflectionHelpers.getField(recreated.getChildAt(0), "dataset");
        // The redraw still leaves a single chart child, whose dataset holds both restored series.
        assertEquals(1, recreated.getChildCount());
        assertEquals(2, shown.getSeriesCount());
        assertEquals(2, shown.getSeriesAt(0).getItemCount());
        assertEquals(4, shown.getSeriesAt(1).getY(1), 0);
    }
}
