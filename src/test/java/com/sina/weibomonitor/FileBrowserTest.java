/*
 * Builds sina/logs/old.txt and sina/a.txt on shadow external storage and browses them two ways,
 * with the ExDialog activity and with an ExplorerView. In both, a "Back to ../" row comes first
 * and tapping a folder reloads mData with its contents. Tapping a file in the dialog sends an
 * ACTION_VIEW intent. Destroying the dialog broadcasts the memory-leak action. When no app can
 * open a file, the explorer's rows stay as they were.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.sina.weibomonitor.floating.AbstractMVCActivity;
import com.sina.weibomonitor.view.ExDialog;
import com.sina.weibomonitor.view.ExplorerView;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    /**
     * Titles go into a set because the order File listing returns entries in isn't fixed; only the
     * back row's place is checked on its own.
     */
    private static Set<String> titles(List<Map<String, Object>> rows) {
        Set<String> titles = new HashSet<String>();
        for (Map<String, Object> row : rows) {
            titles.add((String) row.get("title"));
        }
        return titles;
    }

    /**
     * Gives the index of the first row with this title and fails the test if there is none.
     */
    private static int row(List<Map<String, Object>> rows, String title) {
        for (int i = 0; i < rows.size(); i++) {
            if (title.equals(rows.get(i).get("title"))) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void browsesTheSinaFolderAndHandsFilesOn() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        File sina = new File(Environment.getExternalStorageDirectory(), "sina");
        new File(sina, "logs").mkdirs();
        new File(sina, "logs/old.txt").createNewFile();
        new File(sina, "a.txt").createNewFile();

        ActivityController<ExDialog> controller = Robolectric.buildActivity(ExDialog.class).setup();
        // Idling the main looper briefly lets the dialog fill its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ExDialog dialog = controller.get();
        List<Map<String, Object>> rows = ReflectionHelpers.getField(dialog, "mData");
        assertEquals("Back to ../", rows.get(0).get("title"));
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Back to ../", "logs", "a.txt")), titles(rows));

        ListView list = dialog.getListView();
        shadowOf(list).performItemClick(row(rows, "a.txt"));
        Intent view = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("*/*", view.getType());
        assertEquals("/sdcard/sina/a.txt", view.getData().getPath());

        // Tapping a folder replaces mData, so the field is read again, and the adapter then holds
        // two rows.
        shadowOf(list).performItemClick(row(rows, "logs"));
        rows = ReflectionHelpers.getField(dialog, "mData");
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Back to ../", "old.txt")), titles(rows));
        assertEquals(2, list.getAdapter().getCount());

        controller.pause().stop().destroy();
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        // The memory-leak action must be the very last broadcast made by the destroy.
        assertEquals(AbstractMVCActivity.ACTION_MEMORY_LEAK, sent.get(sent.size() - 1).getAction());

        ExplorerView explorer = new ExplorerView(application);
        rows = ReflectionHelpers.getField(explorer, "mData");
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Back to ../", "logs", "a.txt")), titles(rows));
        // ExplorerView gets the same navigation by calling its item-click handler directly.
        explorer.onItemClick(explorer.listView, null, row(rows, "logs"), 0);
        rows = ReflectionHelpers.getField(explorer, "mData");
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Back to ../", "old.txt")), titles(rows));

        // With no app to open a file, a tap on it leaves the browser as it was.
        shadowOf(application).checkActivities(true);
        explorer.onItemClick(explorer.listView, null, row(rows, "old.txt"), 0);
        assertSame(rows, ReflectionHelpers.getField(explorer, "mData"));
    }
}
