/*
 * Sets up what a phone would supply to these tests: mounted storage reachable at /sdcard, the
 * com.sina.example package with a launcher activity, running-process entries for that app and for
 * the monitor, and the two memory services bound by their actions. Tests call install at the
 * start, before building any screen, and example() gives the ProgrameInfo that matches the
 * installed package.
 */
package com.sina.weibomonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.sina.memory.server.MessengerService;
import com.sina.memory.server.RemoteService;
import com.sina.weibomonitor.entity.ProgrameInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, as a phone would give it: an installed app com.sina.example running, like the
 * monitor itself, in this JVM's own process, so their /proc entries are real, and its memory
 * services reachable by their bind actions.
 */
public class Host {
    public static final String EXAMPLE = "com.sina.example";
    /**
     * The real pid of this JVM, so /proc readings for the example app describe a live process.
     */
    public static final int PID = (int) ProcessHandle.current().pid();
    /**
     * The uid given to both the example package and its process entry; tests compare it with what
     * the overlay stores.
     */
    public static final int UID = 10077;

    /**
     * Set on each install to the service instances whose binders are handed out, so tests can
     * reach them.
     */
    public static MessengerService messengerService;
    public static RemoteService remoteService;

    /**
     * The example app as the main page hands it to the monitor.
     */
    public static ProgrameInfo example() {
        ProgrameInfo info = new ProgrameInfo();
        info.setPackageName(EXAMPLE);
        info.setPid(PID);
        info.setUid(UID);
        return info;
    }

    public static void install(Application application) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a phone, /sdcard is the external storage.
        Path sdcard = Paths.get("/sdcard");
        // A link left by an earlier run is removed so it can point at this run's external storage
        // directory; a real /sdcard that isn't a link is left alone.
        if (Files.isSymbolicLink(sdcard)) {
            Files.delete(sdcard);
        }
        if (!Files.exists(sdcard)) {
            Files.createSymbolicLink(sdcard, Environment.getExternalStorageDirectory().toPath());
        }

        PackageInfo example = new PackageInfo();
        example.packageName = EXAMPLE;
        example.applicationInfo = new ApplicationInfo();
        example.applicationInfo.packageName = EXAMPLE;
        example.applicationInfo.processName = EXAMPLE;
        example.applicationInfo.nonLocalizedLabel = "Sina Example";
        example.applicationInfo.uid = UID;
        shadowOf(application.getPackageManager()).installPackage(example);
        // A main activity with a MAIN/LAUNCHER filter makes the package launchable from the main
        // page.
        ComponentName main = new ComponentName(EXAMPLE, EXAMPLE + ".MainActivity");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The example app and the monitor share one PID because both run in this JVM.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(EXAMPLE, PID, new String[] { EXAMPLE });
        process.uid = UID;
        ActivityManager.RunningAppProcessInfo monitor = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), PID, new String[] { application.getPackageName() });
        monitor.uid = application.getApplicationInfo().uid;
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Application.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Arrays.asList(process, monitor));

        // Each service is created and its onBind binder registered for its action, so bindService
        // with that action connects to this instance under the example package's component name.
        messengerService = Robolectric.buildService(MessengerService.class).create().get();
        Intent messenger = new Intent("com.sina.memory.server.MessengerService");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(messenger,
                new ComponentName(EXAMPLE, MessengerService.class.getName()), messengerService.onBind(messenger));
        remoteService = Robolectric.buildService(RemoteService.class).create().get();
        Intent remote = new Intent("com.sina.memory.server.RemoteService");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(remote,
                new ComponentName(EXAMPLE, RemoteService.class.getName()), remoteService.onBind(remote));
    }
}
