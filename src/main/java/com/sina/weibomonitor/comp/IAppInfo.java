package com.sina.weibomonitor.comp;

import java.util.List;

/**
 * Sources of readings about the monitored app.
 */
public interface IAppInfo {

	/**
	 * The tag used when logging this source's readings.
	 */
	public CharSequence getLogTag();

	/**
	 * Data kept by the app's memory service; dataType 0 is the live objects, 1 the recycle
	 * ranking, 2 the FPS and 3 the unreleased objects.
	 */
	public interface IAppInfoContext extends IAppInfo {
		/**
		 * The element type depends on dataType, so callers cast each element.
		 */
		public List<?> getMessage(int dataType);

		public void doBindService();

		public void doUnbindService();

		public void doCommunicateService(int type);
	}

	/**
	 * CPU time read from /proc; getDiffCpuTime is the change since the previous reading.
	 */
	public interface IAppInfoCpuStatus extends IAppInfo {
		/**
		 * Takes a new sample. Call it before getDiffCpuTime, which reports the change this sample
		 * measured.
		 */
		public String getMessage(int pid);

		public Long getDiffCpuTime();
	}

	/**
	 * Network traffic of one uid.
	 */
	public interface IAppInfoTrafficStatus extends IAppInfo {
		public Long getMessage(int uid);

		public Long getLastTraffic();

		public Long getTotalTraffic();

		public Long getAccumulativeTraffic();
	}
}
