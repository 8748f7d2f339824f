/*
 * Operations on a download, addressed by its integer ID, that DownloadManager carries out by
 * calling Fetch.
 */
package com.torletor.listener;

public interface DownloadController {

	void resumeDownload(int downloadId);
	void renameDownload(int downloadId, String newFilePath, String oldFilePath);
	void pauseDownload(int downloadId);
	void cancelDownload(int downloadId);
	void deleteDownload(int downloadId);

}
