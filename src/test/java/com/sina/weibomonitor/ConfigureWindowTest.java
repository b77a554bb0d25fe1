/*
 * Drives the configure window's ChooseView against a live MessageFloatingWindow overlay and checks
 * each control's effect. The cpu box removes its trigger mediator from the "monitor" facade and
 * hides its bar. The fps box broadcasts hide or show. The restyle buttons change text size, colour
 * and background. Box states are saved and read back by a new ChooseView. The minimize window's
 * buttons are also checked. Private fields are read with ReflectionHelpers.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sina.weibomonitor.floating.ConfigureFloatingWindow;
import com.sina.weibomonitor.floating.MessageFloatingWindow;
import com.sina.weibomonitor.floating.MinimizeFloatingWindow;
import com.sina.weibomonitor.view.ChooseView;
import com.sina.weibomonitor.view.ExpansionListView;
import com.sina.weibomonitor.view.MonitorProgress;
import com.sina.weibomonitor.view.NoLayoutFloatingView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.patterns.facade.Facade;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The configure window's boxes and buttons, and the minimize window that brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWindowTest {

    /**
     * Returns the first direct child Button with this text. CheckBox extends Button, so check
     * boxes are skipped, and the test fails with the text if no button matches.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && !(child instanceof CheckBox) && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Gives the action of the most recent broadcast; an empty broadcast list makes the get throw.
     */
    private static String lastBroadcast(Application application) {
        java.util.List<android.content.Intent> sent = shadowOf(application).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void boxesSwitchPanelsAndAreSavedButtonsRestyleTheOverlay() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        MessageFloatingWindow window = MessageFloatingWindow.getInstance(application, Host.example());
        NoLayoutFloatingView overlay = (NoLayoutFloatingView) window.getInnerView();
        ConfigureFloatingWindow configure = ConfigureFloatingWindow.getInstance(application);
        ChooseView choose = (ChooseView) configure.getInnerView();
        // The overlay's trigger mediators are registered in the facade under the key "monitor".
        Facade facade = Facade.getInstance("monitor");

        // Nothing saved yet: every box comes checked and its panel is on.
        CheckBox cpu = ReflectionHelpers.getField(choose, "cpu");
        assertTrue(cpu.isChecked());
        MonitorProgress cpuBar = ReflectionHelpers.getField(overlay, "cpuProgressBar");
        assertTrue(facade.hasMediator("trigger_cpu"));
        // Unchecking cpu must remove its mediator and set its progress bar to GONE.
        cpu.performClick();
        assertFalse(facade.hasMediator("trigger_cpu"));
        assertEquals(View.GONE, cpuBar.getVisibility());
        CheckBox fps = ReflectionHelpers.getField(choose, "fps");
        // The fps box sends a broadcast rather than removing a mediator: HIDE when unchecked, SHOW
        // when rechecked.
        fps.performClick();
        assertEquals(MonitorService.BROCAST_FPS_TEXT_HIDE, lastBroadcast(application));
        fps.performClick();
        assertEquals(MonitorService.BROCAST_FPS_TEXT_SHOW, lastBroadcast(application));

        MonitorProgress memoryBar = ReflectionHelpers.getField(overlay, "memoryProgressBar");
        button(choose, "改变大小").performClick();
        float size = ((Paint) ReflectionHelpers.getField(memoryBar, "mPaint")).getTextSize();
        // The size must land on one of three values, and the warning text must follow the
        // large-context title's size.
        assertTrue(String.valueOf(size), Arrays.asList(30f, 36f, 40f).contains(size));
        ExpansionListView large = ReflectionHelpers.getField(overlay, "largeContextListView");
        Object warning = ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "infoAlertView"), "tv_content");
        assertEquals(large.getmTitle().getTextSize(), ((TextView) warning).getTextSize(), 0.01);
        ExpansionListView threads = ReflectionHelpers.getField(overlay, "threadListView");
        // Clicks at most 30 times while the title is still white, so a click that yields white
        // again doesn't fail the test; after that the colour must be red, green or blue.
        for (int i = 0; i < 30 && threads.getmTitle().getCurrentTextColor() == 0xffffffff; i++) {
            button(choose, "改变颜色").performClick();
        }
        assertTrue(Arrays.asList(0xffff0000, 0xff00ff00, 0xff0000ff).contains(threads.getmTitle().getCurrentTextColor()));
        // The same retry for the background, which starts as translucent black (0x53000000).
        for (int i = 0; i < 30 && background(overlay) == 0x53000000; i++) {
            button(choose, "改变背景颜色").performClick();
        }
        assertTrue(Arrays.asList(0x530000FF, 0x5300FF00, 0x53FF0000, 0x53FFFF00, 0x53FFFFFF).contains(background(overlay)));

        // The window is shown first so that "关闭" can be seen to hide it.
        configure.showFloatingWindow();
        button(choose, "关闭").performClick();
        assertFalse(configure.isShow());

        // A new view comes back with the saved boxes.
        choose.destoryChooseMediator();
        ChooseView again = new ChooseView(application);
        // cpu stays unchecked as saved, memory was never touched, and fps was clicked twice, so it
        // ends checked.
        assertFalse(((CheckBox) ReflectionHelpers.getField(again, "cpu")).isChecked());
        assertTrue(((CheckBox) ReflectionHelpers.getField(again, "memory")).isChecked());
        assertTrue(((CheckBox) ReflectionHelpers.getField(again, "fps")).isChecked());

        MinimizeFloatingWindow minimize = MinimizeFloatingWindow.getInstance(application);
        minimize.showFloatingWindow();
        ((Button) ReflectionHelpers.getField(minimize, "recovery")).performClick();
        assertFalse(minimize.isShow());
        assertTrue(configure.isShow());
        minimize.showFloatingWindow();
        ((Button) ReflectionHelpers.getField(minimize, "close")).performClick();
        assertFalse(minimize.isShow());
    }

    /**
     * Reads the private colour of the overlay's shape; this only works while the background is a
     * ShapeDrawable.
     */
    private static int background(View overlay) {
        return (int) ReflectionHelpers.getField(((ShapeDrawable) overlay.getBackground()).getShape(), "color");
    }
}
