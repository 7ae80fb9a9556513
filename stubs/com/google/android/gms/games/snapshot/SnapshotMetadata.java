package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play services' SnapshotMetadata: what a commit answers; nothing reads it here. */
public class SnapshotMetadata {
}
