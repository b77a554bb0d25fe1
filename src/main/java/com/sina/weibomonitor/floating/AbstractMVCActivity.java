/*
 * Activity whose only content is a button that toggles the monitor on and off. The message
 * window's visibility decides the direction. When it is shown, both overlays are closed, every
 * notification is cancelled and the monitor service is stopped. Otherwise both overlays are shown
 * and the service is started by its action string. A receiver for ACTION_MEMORY_LEAK shows the
 * message window again if it is hidden; it is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.sina.weibomonitor.floating;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AbstractMVCActivity extends Activity{

    private BroadcastReceiver mMemoryLeakReceiver = null;
    public static final String ACTION_MEMORY_LEAK = "com.sina.weibo.action.MEMORY_LEAK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(getApplicationContext());
        this.setContentView(button);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With a null ProgrameInfo, a first-time creation derives the process info from
                // the application context; later calls return the existing singleton.
                MessageFloatingWindow window = MessageFloatingWindow.getInstance(getApplicationContext(), null);
                ConfigureFloatingWindow configureWindow = ConfigureFloatingWindow.getInstance(getApplicationContext());
                // Only the message window's state is checked; the configure window is assumed to
                // follow it.
                if (window.isShow()) {
                    window.closeFloatingWindow();
                    configureWindow.closeFloatingWindow();
                    // cancelAll clears every notification posted by this app, not only the
                    // monitor's.
                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                    //退出监控服务
                    stopService(new Intent("com.sina.weibomonitor.monitorservice"));
                }else {
                    configureWindow.showFloatingWindow();
                    window.showFloatingWindow();
                    // The service is started and stopped through an implicit intent built from its
                    // action string.
                    startService(new Intent("com.sina.weibomonitor.monitorservice"));
                }
            }
        });
        mMemoryLeakReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageFloatingWindow floatingWindow = MessageFloatingWindow.getInstance(getApplicationContext(), null);
                // The check keeps the view from being added a second time when it is already on
                // screen.
                if (!floatingWindow.isShow()) {
                    floatingWindow.showFloatingWindow();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MEMORY_LEAK);
        // The receiver lives as long as this activity, because onDestroy unregisters it.
        registerReceiver(mMemoryLeakReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMemoryLeakReceiver);
    }
}
