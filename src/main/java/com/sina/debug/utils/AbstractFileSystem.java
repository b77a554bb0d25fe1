/*
 * Writes monitor text into timestamped .txt files under a root directory that subclasses supply
 * through getRootPath, and prunes old ones. createFilePath picks the current file, which
 * writeCotent appends to and replaces once it reaches the size cap, so createFilePath must run
 * before the first write. startClearOldFile starts a ClearOldFileThread only when the static
 * recordInFile flag is true. That thread calls clearOldFile every ten minutes until the static
 * isMonitorOldFile flag is cleared.
 */
package com.sina.debug.utils;

import android.os.Environment;

import com.sina.weibomonitor.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class  AbstractFileSystem implements IFileSystem {
	File file = null;
	/**
	 * The same pattern builds names in createFilePath and parses them back in clearOldFile, so the
	 * two must stay in step.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final int SDCARD_LOG_FILE_MAX_SIZE = 50*1024*1024;
    private static final int SDCARD_LOG_FILE_MONITOR_INTERVAL = 1000*60*10;
    private static final int SDCARD_LOG_FILE_SAVE_MIN = 10;
    private static boolean isMonitorOldFile = false;


    protected ClearOldFileThread thread;

    private static boolean recordInFile = false;

	@Override
	public void createDirectoryPath() {
		// The directory is made only when external storage is mounted; otherwise nothing happens.
		if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

			File directory = new File(getRootPath());
			if (!directory.exists()) {
				directory.mkdirs();
			}
		}
	}

	@Override
	public void createFilePath() {
		String fileName;
		try {
			fileName = getRootPath() + File.separator
					+ "WeiboMonitor_" + sdf.format(new Date()) +".txt";
			file = new File(fileName);
			file.createNewFile();
		} catch (IOException e) {
			Utils.logcatThrowable(e);
		}
	}
	
	public void clearOldFile(){
		File dirPath = new File(getRootPath() + File.separator);
		// listFiles returns null when the directory is missing or unreadable: nothing to clear.
		File[] files = dirPath.listFiles();
		if (files == null) {
			return;
		}
        for(File file :files){
            // the part of the name between "_" and "." holds the creation time
            String fileDate = getFileNameWithoutExtension(file.getName());
            try {

                Date fileCreateDate = sdf.parse(fileDate);
                Date currentDate = new Date();

                // Example: a file named for 12:00:00 and checked at 12:15:30 gives 930000 ms /
                // 1000 / 60 = 15 minutes, which is at least 10, so it is deleted.
                int diffMin = (int) ((currentDate.getTime() - fileCreateDate.getTime())/1000/60);
                if(diffMin >= SDCARD_LOG_FILE_SAVE_MIN){
                    // Any file in the root whose name parses is eligible, not only files this
                    // class wrote.
                    file.delete();
                }

            } catch (ParseException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
	}
	
	private String getFileNameWithoutExtension(String fileName){
		// Takes the text between the first "_" and the first "."; a name lacking either throws
		// StringIndexOutOfBoundsException, and clearOldFile keeps that file.
		return fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
	}

	@Override
	public void deleteDirectoryPath() {
		deleteDirectoryCruse(getRootPath());
	}

	@Override
	public void deleteFilePath() {
		if (file.exists()) {
			file.delete();
			}
	}

	/**
	 * Deletes only plain files, recursing into subdirectories; the directories themselves, the
	 * root included, are left in place.
	 */
	private void deleteDirectoryCruse(String path) {
		File root = new File(path);
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File temp : files) {
			if ( temp.isDirectory()) {
				deleteDirectoryCruse(temp.getPath());
			} else {
				temp.delete();

			}
		}

	}
	

	

	@Override
	public void writeCotent(String content) {
		// start a new file once the current one reaches the size limit
		if(file.length()>=SDCARD_LOG_FILE_MAX_SIZE){
			createFilePath();
		}
		FileOutputStream fos = null;
		try {
			// Append mode adds to the file, and the stream is reopened and closed on each call;
			// getBytes uses the platform default charset.
			fos = new FileOutputStream(file, true);
			fos.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	abstract String getRootPath();

	public class ClearOldFileThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The flag is read again only after each ten-minute sleep, so stopping takes effect at
			// the next wake-up; an interrupt is printed and the loop goes on.
			while (isMonitorOldFile){
				clearOldFile();
				try {
					sleep(SDCARD_LOG_FILE_MONITOR_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startClearOldFile(){
        if(!recordInFile){
            return;
        }
		setMonitorOldFile(true);
		thread = new ClearOldFileThread();
		thread.start();
	}

	public void stopClearOldFile(){
        if(!recordInFile){
            return;
        }
		setMonitorOldFile(false);
	}

	public void setMonitorOldFile(boolean isMonitor){
		isMonitorOldFile = isMonitor;
	}

}
