package com.galnovik.wireless.eastlake.util;

/**
 * Only named as the element type of DownloadActivity's unused mOfflineDataLoader list; packages
 * are downloaded by mine.Downloader/DownloadThread.
 */
public class RangeDownloader {
}
