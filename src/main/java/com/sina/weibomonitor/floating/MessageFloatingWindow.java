/*
 * Singleton overlay that hosts a NoLayoutFloatingView for the monitor readings. Construction
 * resolves the pid, uid and label of the context's own package, builds the view, and sets up
 * commands on the PureMVC facade named "monitor", firing "init_all" at once. It then creates the
 * messenger service. Every 3 s the base loop sends memory, cpu, traffic and context triggers;
 * every 50 ms it sends fps and thread triggers. Show and maximize bind the service; close and
 * minimize remove the alert and unbind it. Other public methods forward to the view or post
 * appearance notifications.
 */
package com.sina.weibomonitor.floating;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.sina.weibomonitor.command.ConfigureCommand;
import com.sina.weibomonitor.command.InitCpuCommand;
import com.sina.weibomonitor.command.InitFpsCommand;
import com.sina.weibomonitor.command.InitLargeContextCommand;
import com.sina.weibomonitor.command.InitMemoryCommand;
import com.sina.weibomonitor.command.InitMonitorCommand;
import com.sina.weibomonitor.command.InitObjectRecyleCommand;
import com.sina.weibomonitor.command.InitRankContextCommander;
import com.sina.weibomonitor.command.InitThreadCommand;
import com.sina.weibomonitor.command.InitTrafficCommand;
import com.sina.weibomonitor.comp.AppInfoContextMessengerService;
import com.sina.weibomonitor.entity.ProgrameInfo;
import com.sina.weibomonitor.view.NoLayoutFloatingView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import org.puremvc.java.multicore.interfaces.ICommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class MessageFloatingWindow extends AbstractFloatingWindow {

    private NoLayoutFloatingView floating;
    private ProgrameInfo programeInfo;
    private static MessageFloatingWindow instance;
    /**
     * Static, and overwritten by every getInstance call, unlike instance, which keeps its first
     * value.
     */
    private static Context mContext;
    private final AppInfoContextMessengerService service;

    public MessageFloatingWindow(Context context, ProgrameInfo programeInfo) {
        // The base constructor calls configureChildParam before any field below is set.
        super(context);
        mContext = context;
        initProgrameInfo(context, programeInfo);
        initView(context);
        initMonitorFacade();
        service = new AppInfoContextMessengerService(context);
    }

    public static synchronized MessageFloatingWindow getInstance(Context context, ProgrameInfo programeInfo) {
        if (instance == null) {
            // The programeInfo argument only matters on the first call; later calls ignore it.
            instance = new MessageFloatingWindow(context, programeInfo);
        }
        mContext = context;
        return instance;
    }

    private void initProgrameInfo(Context context, ProgrameInfo programeInfo) {
        // A null argument means the info is derived from the context instead.
        if (programeInfo != null) {
            this.programeInfo = programeInfo;
        } else {
            initProgramInfo(context);
        }
    }

    private void initProgramInfo(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ProgrameInfo pInfo = new ProgrameInfo();
            pInfo.setPackageName(packageName);
            // Scans the running processes for the first one whose name equals the package name; if
            // none matches, pid and uid are never set.
            List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo running : run) {
                if (running.processName != null && running.processName.equals(packageName)) {
                    pInfo.setPid(running.pid);
                    try {
                        Class processInfo = running.getClass();
                        // uid is read by reflection from the runtime class; if the field is
                        // missing, the exception is swallowed and only pid is set.
                        Field uidField = processInfo.getDeclaredField("uid");
                        uidField.setAccessible(true);
                        int uid = uidField.getInt(running);
                        // A uid of -1 is treated as unknown and not stored.
                        if (uid != -1) {
                            pInfo.setUid(uid);
                        }
                    } catch (NoSuchFieldException e) {
                    }
                    break;
                }
            }
            // processName holds the application's display label, not the process name.
            pInfo.setProcessName(info.loadLabel(pm).toString());
            // Assigned only when every step succeeds; on any caught exception the field stays
            // null.
            this.programeInfo = pInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initView(Context context) {
        floating = new NoLayoutFloatingView(context, this);
        // The plain colour is cleared before the white shape drawable is set as background.
        floating.setBackgroundColor(0);
        floating.setBackgroundDrawable(floating.getShapeDrawable(0xffffffff));
        floating.initButton(context);
    }

    private void initMonitorFacade() {
        // The eight init commands are gathered into one composite in this order, then run together
        // through the "init_all" notification.
        InitMonitorCommand monitor = new InitMonitorCommand();
        ICommand initFps = new InitFpsCommand();
        monitor.populateCommand(initFps);
        ICommand initMemory = new InitMemoryCommand();
        monitor.populateCommand(initMemory);
        ICommand initCpu = new InitCpuCommand();
        monitor.populateCommand(initCpu);
        ICommand initTraffic = new InitTrafficCommand();
        monitor.populateCommand(initTraffic);
        ICommand initThread = new InitThreadCommand();
        monitor.populateCommand(initThread);
        ICommand initLargeContext = new InitLargeContextCommand();
        monitor.populateCommand(initLargeContext);
        ICommand initRankContext = new InitRankContextCommander();
        monitor.populateCommand(initRankContext);
        ICommand initObjectRecyleContext = new InitObjectRecyleCommand();
        monitor.populateCommand(initObjectRecyleContext);

        // Facade.getInstance is keyed by name; every notification in this class uses "monitor", so
        // all of them reach the commands registered here.
        final Facade facade = Facade.getInstance("monitor");

        facade.registerCommand("init_all", monitor);
        // Sent straight after registration, so all monitor setup runs during this constructor.
        facade.sendNotification("init_all");
        ICommand configureCommand = new ConfigureCommand();
        // Registered for later use; this class never sends "configure_element".
        facade.registerCommand("configure_element", configureCommand);
    }

    public void initFpsMeditor() {
        // The fps, large context, rank context and object recycle set-ups get the messenger
        // service; memory, cpu, traffic and thread do not.
        floating.initFpsMeditor(service);
    }

    public void initMemoryMeditor() {
        floating.initMemoryMeditor();
    }

    public void initCpuMeditor() {
        floating.initCpuMeditor();
    }

    public void initTrafficMeditor() {
        floating.initTrafficMeditor();
    }

    public void initThreadMeditor() {
         floating.initThreadMeditor();
    }

    public void initLargeContextMeditor() {
        floating.initLargeContextMeditor(service);
    }

    public void initRankContextMediator() {
        floating.initRankContextMediator(service);
    }

    public void initObjectRecyleMediator() {
        floating.initObjectRecyleContextMeditor(service);
    }

    public void invisibleFpsMediator() {
        // Each invisible method forwards to the view's matching destory method.
        floating.destoryFpsMeditor();
    }

    public void invisibleMemoryMeditor() {
        floating.destoryMemoryMeditor();
    }

    public void invisibleCpuMeditor() {
        floating.destoryCpuMeditor();
    }

    public void invisibleTrafficMeditor() {
        floating.destoryTrafficMeditor();
    }

    public void invisibleThreadMeditor() {
        floating.destoryThreadMeditor();
    }

    public void invisibleLargeContextMeditor() {
        floating.destoryLargeContextMeditor();
    }

    public void invisibleRankContextMediator() {
        floating.destoryRankContextMediator();
    }

    public void invisibleObjectRecyleMediator() {
        floating.destoryObjectRecyleContextMeditor();
    }

    public void changeBackGroundColor() {
        int[] alternative = new int[6];
        alternative[0] = 0x53000000;
        alternative[1] = 0x530000FF;
        alternative[2] = 0x5300FF00;
        alternative[3] = 0x53FF0000;
        alternative[4] = 0x53FFFF00;
        alternative[5] = 0x53FFFFFF;
        Random random = new Random();
        // nextInt(6) returns 0 to 5, so any of the six translucent colours can be picked, and the
        // overload below always accepts it.
        int randomValue = random.nextInt(6);
        changeBackGroundColor(alternative[randomValue]);
    }

    /**
     * Only the six listed colours are applied; any other value falls back to opaque white.
     * Example: 0x53FF0000 matches index 3 and is used, while 0xFF000000 matches nothing and gives
     * white.
     */
    public void changeBackGroundColor(int backgroundColor) {
        int[] alternative = new int[6];
        alternative[0] = 0x53000000;
        alternative[1] = 0x530000FF;
        alternative[2] = 0x5300FF00;
        alternative[3] = 0x53FF0000;
        alternative[4] = 0x53FFFF00;
        alternative[5] = 0x53FFFFFF;
        // Clears any plain colour first, so only the drawable set below shows.
        floating.setBackgroundColor(0);
        for (int i = 0, length = alternative.length; i < length; ++i) {
            if (backgroundColor == alternative[i]) {
                floating.setBackgroundDrawable(floating.getShapeDrawable(backgroundColor));
                return;
            }
        }
        floating.setBackgroundDrawable(floating.getShapeDrawable(0xffffffff));
    }

    public void changeTextSize(int textSize) {
        // The size is broadcast unchecked to whatever handles "update_text_size" on the monitor
        // facade.
        Facade.getInstance("monitor").sendNotification("update_text_size", textSize);
    }

    public void changeTextSize() {
        int[] alternative = new int[3];
        alternative[0] = 15;
        alternative[1] = 18;
        alternative[2] = 20;
        Random random = new Random();
        // Picks one of 15, 18 or 20 at random.
        int randomValue = random.nextInt(3);
        Facade.getInstance("monitor").sendNotification("update_text_size", alternative[randomValue]);
    }

    public void changeTextColor(int textColor) {
        Facade.getInstance("monitor").sendNotification("update_text_color", textColor);
    }

    public void changeTextColor() {
        int[] alternative = new int[4];
        alternative[0] = 0xffff0000;
        alternative[1] = 0xff00ff00;
        alternative[2] = 0xff0000ff;
        alternative[3] = 0xffffffff;
        Random random = new Random();
        // Picks one of four opaque colours: red, green, blue or white.
        int randomValue = random.nextInt(4);
        Facade.getInstance("monitor").sendNotification("update_text_color", alternative[randomValue]);
    }

    @Override
    public void showFloatingWindow() {
        super.showFloatingWindow();
        // The service is bound only after the base class has added the view and started both
        // loops.
        service.doBindService();
    }

    @Override
    public void closeFloatingWindow() {
        // The alert is removed before the view itself is taken off the screen.
        floating.removeAlert();
        super.closeFloatingWindow();
        // 解绑服务
        service.doUnbindService();
    }

    public void minimizeFloatingWindow() {
        // Runs the same steps as closeFloatingWindow.
        floating.removeAlert();
        super.closeFloatingWindow();
        // 解绑服务
        service.doUnbindService();
    }

    public void maximizeFloatingWindow() {
        // Runs the same steps as showFloatingWindow.
        super.showFloatingWindow();
        service.doBindService();
    }

    @Override
    public synchronized View getInnerView() {
        return floating;
    }

    @Override
    public void configureChildParam(LayoutParams params, DisplayMetrics metrics) {
        params.type = LayoutParams.TYPE_PHONE;
        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        //左上角拉伸
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Top-left corner, sized to the view's own content.
        params.x = 0;
        params.y = 0;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
    }

	@Override
	public void dataRefresh() {
        // 向monitor Facade发出通知
        Facade.getInstance("monitor").sendNotification("trigger_memory", new Object[]{floating.getContext(), programeInfo.getPid()});
        // 向监控Facade发出通知
		Facade.getInstance("monitor").sendNotification("trigger_cpu", programeInfo.getPid());
        // Traffic is queried by uid, while memory and cpu use the pid; memory also gets the view's
        // context.
        Facade.getInstance("monitor").sendNotification("trigger_traffic", programeInfo.getUid());
        Facade.getInstance("monitor").sendNotification("trigger_largecontext");
        Facade.getInstance("monitor").sendNotification("trigger_rankcontext");
        Facade.getInstance("monitor").sendNotification("trigger_objectrecylecontext");
	}
	
	@Override
	public void continuallyDataRefresh() {
		// Fps and thread triggers run every 50 ms on the main thread, so their handlers share the
		// UI thread's time.
		Facade.getInstance("monitor").sendNotification("trigger_fps");
        Facade.getInstance("monitor").sendNotification("trigger_thread", null);
	}

    @Override
    public boolean isShow() {
        // Only delegates to the base state flag.
        return super.isShow();
    }

    @Override
    public void setShow(boolean isShow) {
        super.setShow(isShow);
    }


}
