package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play services' Snapshot: an opened saved game, its name and contents. */
public class Snapshot {
    private final String mUniqueName;
    private final SnapshotContents mContents;

    public Snapshot(String uniqueName, byte[] data) {
        mUniqueName = uniqueName;
        mContents = new SnapshotContents(data);
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
