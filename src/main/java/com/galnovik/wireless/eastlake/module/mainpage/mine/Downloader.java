/*
 * Holds one item's zip file, its current DownloadThread and the listener that thread reports to.
 * The constructor creates the file under Const.APPPATH, named after getmAddres(), and saves the
 * data to LocalDB. download() then starts a fresh thread, and update() lets that thread save state
 * changes.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.OfflineData;

import java.io.File;
import java.io.IOException;

public class Downloader {

    private DownloadThread thread;
    private OfflineData offlineData;
    private LocalDB db;
    private File saveFile;
    /**
     * Public because DownloadThread reads it directly; setListener can replace it while a thread
     * runs.
     */
    public IDownloadListener listener;

    public Downloader(OfflineData offlineData, IDownloadListener listener) {
        Debug.loadTag(getClass());
        try {
            this.offlineData = offlineData;
            this.listener = listener;
            db = LocalDB.getInstance();
            saveFile = new File(Const.APPPATH + File.separator + offlineData.getmAddres() + ".zip");
            if (!saveFile.exists()) {
                Debug.E("saveFile===================!!!!!!saveFile.exists////path:%s", saveFile.getAbsolutePath());
                saveFile.createNewFile();
            }
            // If createNewFile throws, this save is skipped and only a stack trace is printed.
            db.updateOfflineData(offlineData);
            Debug.E("saveFile===================saveFile.exists////path:%s", saveFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {

        // Also true before download() has created a thread, so a Downloader built but not started
        // counts as running.
        return thread == null ? true : thread.isAlive();
    }

    public void download() {
        try {
            // Each call builds a new thread, and getDownloadThread then returns that one.
            thread = new DownloadThread(this, offlineData, saveFile);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void update(OfflineData data) {
        db.updateOfflineData(data);
    }

    public DownloadThread getDownloadThread() {
        return thread;
    }

    public void setOfflineData(OfflineData data) {
        this.offlineData = data;
    }

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public IDownloadListener getListener() {
        return listener;
    }

}
