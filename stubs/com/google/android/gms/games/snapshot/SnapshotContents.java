package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play services' SnapshotContents: the bytes of an opened saved game. */
public class SnapshotContents {
    private byte[] mData;

    SnapshotContents(byte[] data) {
        mData = data;
    }

    public byte[] readFully() {
        return mData.clone();
    }

    public boolean writeBytes(byte[] data) {
        mData = data.clone();
        return true;
    }
}
