package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play services' SnapshotMetadataChange: a commit's metadata change; the game changes none. */
public class SnapshotMetadataChange {
    private SnapshotMetadataChange() {
    }

    public static final class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
