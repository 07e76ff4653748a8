/*
 * Downloads one offline zip over HTTP on its own thread, resuming from a byte offset stored in
 * SharedPreferences under the item's URL. Progress, failure and success go to the owning
 * Downloader's current listener, and state changes are saved through Downloader.update. Pausing is
 * cooperative: setFlag(false) makes the read loop return. Once the last byte is written, the
 * stored progress is cleared and an UnZIPThread starts on the same file; its callbacks save state
 * 7, 9 or 0 to LocalDB.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import android.content.SharedPreferences;

import com.galnovik.wireless.eastlake.Debug;
import com.galnovik.wireless.eastlake.KApplication;
import com.galnovik.wireless.eastlake.consts.Const;
import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.OfflineData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

    private Downloader downloader;
    private OfflineData offlineData;
    private File saveFile;
    /**
     * Volatile because the UI thread clears it to pause while this thread polls it in the read
     * loop.
     */
    private volatile boolean flag = true;
    private boolean isFailed = false;
    private SharedPreferences mSharedPreferences;

    public DownloadThread(Downloader downloader, OfflineData offlineData, File saveFile) {
        this.downloader = downloader;
        this.offlineData = offlineData;
        this.saveFile = saveFile;
        Debug.loadTag(getClass());
        mSharedPreferences = KApplication.sharedPreferences;
    }
    
    
    @Override
    public void run() {

        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection conn = null;

        try {
            // Reset at start, so a setFlag(false) made before run begins is discarded.
            flag = true;
            // Bytes already saved for this URL; 0 means a fresh download, and then no Range header
            // is sent.
            long downSize = mSharedPreferences.getLong(offlineData.getUrl(), 0);
            URL url = new URL(offlineData.getUrl());
            conn = (HttpURLConnection)url.openConnection();

            conn.setConnectTimeout(5 * 1000);

            conn.setRequestMethod("GET");
            conn
                    .setRequestProperty(
                            "Accept",
                            "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", offlineData.getUrl());
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            if (downSize != 0) {
                // For example, a stored offset of 300000 asks for bytes=300000-.
                conn.setRequestProperty("RANGE", "bytes=" + downSize + "-");
            }
            conn.connect();
            int responseCode = conn.getResponseCode();
            Debug.E("getRemoteFile=========================responseCode:%d", responseCode);
            // An error status, a non-zip content type or an unknown length (the total could not be
            // checked) counts as a failure. State 1 lets the user retry.
            if (responseCode >= 400 || !conn.getContentType().contains("zip") || conn.getContentLength() < 0) {
                isFailed = true;
                offlineData.setmState(1);
                downloader.update(offlineData);
                downloader.getListener().onDownloadFailed();
                return;
            }
            // A server that ignored the Range answers 200 with the whole file: it is written from 0.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                downSize = 0;
            }
            // Total file size is what the server is sending plus what is already on disk. Example:
            // offset 300000 and a 206 reply with length 700000 give size 1000000, and writing
            // starts at byte 300000.
            long size = conn.getContentLength() + downSize;
            randomAccessFile = new RandomAccessFile(saveFile, "rw");
            if (size > 0) {
                // Pre-sizes the file to the full length, which also truncates a longer leftover
                // file.
                randomAccessFile.setLength(size);
            }

            // When nothing is left to read, the thread ends with no listener callback.
            if (downSize < size) {

                is = conn.getInputStream();
                randomAccessFile.seek(downSize);
                byte[] buffer = new byte[2048];
                int length = 0;
                int sinceSaved = 0;
                if (downloader.listener != null) {
                    downloader.listener.preDownload();
                }
                while ((length = is.read(buffer)) != -1) {
                    // Checked after each read, so a pause drops the chunk just read; bytes written
                    // since the last checkpoint are fetched again on resume, because the offset is
                    // only saved below.
                    if (!flag) {
                        return;
                    }
                    randomAccessFile.write(buffer, 0, length);
                    downSize += length;

                    sinceSaved += length;
                    // persist progress roughly every 100 KB
                    if (sinceSaved >= 100 * 1024) {
                        // Computed in long arithmetic: 500000 of 1000000 gives 50.
                        int per = (int)(downSize * 100 / size);
                        mSharedPreferences.edit().putLong(offlineData.getUrl(), downSize).commit();
                        if (downloader.listener != null) {
                            downloader.listener.onDownloading(per);
                            // The percent text the adapter shows is saved only while a listener is
                            // attached.
                            mSharedPreferences.edit().putString(offlineData.getUrl() + "_per", per + "%").commit();
                        }
                        sinceSaved = 0;
                    }

                    // Completion is detected by exact equality with the computed size.
                    if (downSize == size) {
                        offlineData.setmState(3);
                        downloader.update(offlineData);
                        flag = false;
                        if (downloader.listener != null) {
                            downloader.listener.onDownloadSuccess();
                        }
                        // Clearing the offset and percent makes the next download of this URL
                        // start at byte 0 with empty progress text.
                        mSharedPreferences.edit().putLong(offlineData.getUrl(), 0).commit();
                        mSharedPreferences.edit().putString(offlineData.getUrl() + "_per", "").commit();
                        // Unzipping runs on its own thread; this one breaks out and closes the
                        // stream and file.
                        unZip(offlineData);
                        break;
                    }
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a dropped connection mid-read, sets state 1 and reports
            // failure; the last saved offset stays for a retry.
            isFailed = true;
            offlineData.setmState(1);
            downloader.update(offlineData);
            downloader.getListener().onDownloadFailed();
        } finally {

            try {
                if (is != null) {
                    is.close();
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called with false from the UI thread to pause the read loop.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFailed() {
        return isFailed;
    }

    /**
     * Extracts the finished zip into Const.APPPATH. The listener saves state 7 to LocalDB before
     * extraction, 9 on success and 0 on failure, and forwards success or failure to the
     * Downloader's current listener.
     */
    private void unZip(final OfflineData data) {

        final IUnZIPListener unZIPListener = new IUnZIPListener() {

            @Override
            public void onPreUnZip() {
                data.setmState(7);
                LocalDB.getInstance().updateOfflineData(data);
            }

            @Override
            public void unZipSuccess() {
                data.setmState(9);
                LocalDB.getInstance().updateOfflineData(data);
                downloader.listener.onUnzipSuccess();
            }

            @Override
            public void unZipFailed() {
                downloader.getListener().onUnzipFail(offlineData.getmName());
                data.setmState(0);
                LocalDB.getInstance().updateOfflineData(data);
            }
        };

        // Same path that Downloader uses for saveFile, so the file just written is the one
        // extracted.
        String fileString = Const.APPPATH + File.separator + data.getmAddres() + ".zip";  
        UnZIPThread unZIPThread = new UnZIPThread(unZIPListener, fileString, Const.APPPATH + File.separator );
        unZIPThread.start();
    }

}
