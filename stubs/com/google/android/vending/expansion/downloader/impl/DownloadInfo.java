package com.google.android.vending.expansion.downloader.impl;

import android.util.Log;

/**
 * Stand-in for the expansion-file downloader library's DownloadInfo (not served by a reachable
 * registry): one recorded download, its file index (0 is the main expansion file) and file name.
 */
public class DownloadInfo {
    public int mIndex;
    public String mFileName;

    public DownloadInfo(int index, String fileName) {
        mIndex = index;
        mFileName = fileName;
    }

    public void logVerboseInfo() {
        Log.v("DownloadInfo", "Index: " + mIndex + " FileName: " + mFileName);
    }
}
