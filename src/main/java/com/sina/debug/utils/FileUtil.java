/*
 * Queues log lines on a single background thread that writes them through one SDCardFileSystem,
 * reached via an eagerly created shared instance.
 */
package com.sina.debug.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUtil {

    private static FileUtil instance = new FileUtil();

    /**
     * A single-thread executor runs queued writes one at a time, in submission order.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    IFileSystem sdCardFileSystem = new SDCardFileSystem();
    Thread fileThread;

    public synchronized void writeToFile(String content){
        this.fileThread=new FileThread(content);
        pool.execute(fileThread);
    }

    public synchronized void writeToFile(String fileName, String content){
        this.fileThread=new FileThread(content,fileName);
        pool.execute(fileThread);
    }

    public static FileUtil getInstance(){
        return instance;
    }

    /**
     * Used only as a Runnable: the executor calls run on its own thread and this Thread is never
     * started. fileName is only checked for null, so every entry goes to the same file.
     */
    class FileThread extends Thread{

        String content;
        String fileName = "weiboMonitor";

        FileThread(){}

        FileThread(String _content){
            content = _content;
        }

        FileThread(String _content,String _fileName){
            content = _content;
            fileName = _fileName;
        }

        @Override
        public void run(){
            if (fileName == null) {
                return;
            }
            // Each entry ends its own line.
            sdCardFileSystem.writeCotent(content + "\r\n");
        }
    }

}
