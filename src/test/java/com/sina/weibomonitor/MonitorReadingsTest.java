/*
 * Checks the monitor's readings against this JVM's real /proc data. The first test builds the
 * overlay for this process and then checks three things: that all eight trigger proxies are
 * registered in the "monitor" facade, that a refresh fills memory figures, and that a continual
 * refresh captures this thread mid-read. The second test takes CPU samples around a busy spin and
 * a sleep, and checks that the share rises and then falls.
 */
package com.sina.weibomonitor;

import static org.junit.Assert.*;

import com.sina.weibomonitor.comp.AppInfoCpuUsage;
import com.sina.weibomonitor.comp.AppInfoProcessCpu;
import com.sina.weibomonitor.comp.AppInfoTotalCpu;
import com.sina.weibomonitor.entity.MemoryEntity;
import com.sina.weibomonitor.entity.ProgrameInfo;
import com.sina.weibomonitor.entity.ThreadEntity;
import com.sina.weibomonitor.floating.MessageFloatingWindow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puremvc.java.multicore.patterns.facade.Facade;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorReadingsTest {
    /**
     * The JVM's own pid, so every reading comes from a live process.
     */
    private static final int PID = (int) ProcessHandle.current().pid();

    @Test
    public void initAllRegistersEveryProxyAndTheMemoryAndThreadTriggersFillTheirs() throws Exception {
        ProgrameInfo info = new ProgrameInfo();
        info.setPid(PID);
        MessageFloatingWindow window = MessageFloatingWindow.getInstance(RuntimeEnvironment.getApplication(), info);
        Facade facade = Facade.getInstance("monitor");
        for (String name : new String[] { "trigger_fps", "trigger_memory", "trigger_cpu", "trigger_traffic",
                "trigger_thread", "trigger_largecontext", "trigger_rankcontext", "trigger_objectrecylecontext" }) {
            assertTrue(name, facade.hasProxy(name));
        }

        // Any running JVM must report more than 10 for process memory and some free memory.
        window.dataRefresh();
        MemoryEntity memory = (MemoryEntity) facade.retrieveProxy("trigger_memory").getData();
        assertTrue(memory.getProcessMemory() > 10);
        assertTrue(memory.getFreeMemory() > 0);

        // The thread snapshot is taken while this thread runs the refresh. If names repeat, the
        // last match wins.
        window.continuallyDataRefresh();
        @SuppressWarnings("unchecked")
        List<ThreadEntity> threads = (List<ThreadEntity>) facade.retrieveProxy("trigger_thread").getData();
        ThreadEntity self = null;
        for (ThreadEntity thread : threads) {
            if (thread.getThreadName().equals(Thread.currentThread().getName())) {
                self = thread;
            }
        }
        assertEquals("RUNNABLE", self.getThreadState());
        boolean readingFrame = false;
        for (ThreadEntity.StackTraceElementEntity frame : self.getElements()) {
            // A frame of the ReadThreadCommand inner class shows the snapshot caught this thread
            // in the middle of reading.
            readingFrame |= frame.getClazzName().endsWith("InitThreadCommand$ReadThreadCommand");
        }
        assertTrue(readingFrame);
    }

    @Test
    public void cpuUsageIsTheProcessShareOfTheMachineSinceTheLastSample() throws Exception {
        AppInfoCpuUsage usage = new AppInfoCpuUsage(new AppInfoProcessCpu(), new AppInfoTotalCpu());
        // The first call only sets the baseline sample, so its result is discarded.
        usage.getMessage(PID);
        long end = System.currentTimeMillis() + 500;
        long spin = 0;
        // Spinning for 500 ms keeps one core busy between the two samples.
        while (System.currentTimeMillis() < end) {
            spin++;
        }
        double busy = Double.parseDouble(usage.getMessage(PID));
        // One busy core is 100 divided by the core count percent of the machine, and the bound
        // asks for a quarter of that; with 8 cores one core is 12.5, so the reading must exceed
        // 3.125.
        assertTrue(spin + " " + busy, busy > 100.0 / Runtime.getRuntime().availableProcessors() / 4);
        // The kernel keeps the process's and the machine's times apart, so a nearly full share can
        // read a tick over 100; counting one core as the machine would read up to twice that.
        assertTrue(String.valueOf(busy), busy <= 105.0);

        // After 500 ms of sleep the share since the busy sample must be lower than the busy
        // reading.
        Thread.sleep(500);
        double idle = Double.parseDouble(usage.getMessage(PID));
        assertTrue(idle + " < " + busy, idle < busy);
    }
}
