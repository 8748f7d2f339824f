package com.torletor.listener;

/**
 * Operations a download list can ask of its host; each is keyed by an int ID.
 */
public interface DownloadController {

	void resumeDownload(int mID);
	void startDownload(int attachmentID, String url, String filePath);
	void pauseDownload(int mID);
	void cancelDownload(int mID);
	void deleteDownload(int mID);

}
