package com.galnovik.wireless.eastlake.module.mainpage.mine;

import com.galnovik.wireless.eastlake.entity.OfflineData;

/**
 * The offline-package screen's lists, as DownloadAdapter tells it of a finished download or unzip.
 */
public interface Refresh {
	/** A package finished downloading: it moves from the not-downloaded to the downloaded list. */
	void onRefreshListView(OfflineData data);

	/** A package's unzip state changed: the downloaded list is redrawn. */
	void onRefreshZipListView();
}
