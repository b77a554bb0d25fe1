/*
 * Binds AppInfoContextService to the shadow's remote service and checks four things: that the bind
 * fetches the list of live activities, starts the data service with its action and shows the
 * connection toast, that a repeated unbind counts once, and that a rebind works.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sina.memory.entity.InfoConstruction;
import com.sina.weibomonitor.comp.AppInfoContextService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BinderServiceTest {

    @Test
    public void onceBoundItPullsTheListAndStartsTheDataService() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        // A launched Activity gives the remote side one live entry, reported as
        // "android.app.Activity".
        Robolectric.buildActivity(Activity.class).setup();

        AppInfoContextService service = new AppInfoContextService(application);
        service.doBindService();
        // Idling the main looper lets the connection callback and its posted work run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<InfoConstruction> live = service.getMessage(0);
        assertEquals(1, live.size());
        assertEquals("android.app.Activity", live.get(0).getName());
        Intent started = shadowOf(application).getNextStartedService();
        // Other services can be started first, so they are skipped until one has the data
        // service's action.
        while (started != null && !"com.sina.weibomonitor.UpdateDataService".equals(started.getAction())) {
            started = shadowOf(application).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals("建立server bind链接", ShadowToast.getTextOfLatestToast());

        // Unbound, it binds again; unbinding twice unbinds once.
        service.doUnbindService();
        // The second unbind must not record a second unbound connection.
        service.doUnbindService();
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        service.doBindService();
        assertEquals(1, shadowOf(application).getBoundServiceConnections().size());
    }
}
