package com.google.android.gms.games;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' SnapshotsClient: saved games of one account, kept by name in
 * the app's preferences, so a committed snapshot is read back by a later open. With one device
 * there is never a conflict, so the conflict policy has nothing to choose.
 */
public class SnapshotsClient {
    private final SharedPreferences mStore;

    SnapshotsClient(SharedPreferences store) {
        mStore = store;
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        String saved = mStore.getString(name, null);
        if (saved == null && !createIfNotFound) {
            return Task.forException(new SnapshotContentUnavailableApiException("no snapshot " + name));
        }
        byte[] data = saved != null ? Base64.decode(saved, Base64.NO_WRAP) : new byte[0];
        return Task.forResult(new DataOrConflict<Snapshot>(new Snapshot(name, data)));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        byte[] data = snapshot.getSnapshotContents().readFully();
        mStore.edit().putString(snapshot.getUniqueName(), Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        return Task.forResult(new SnapshotMetadata());
    }

    /** Closes an opened snapshot without keeping its changes: the stored one stays as it was. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Task.forResult(null);
    }

    public static class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    public static class SnapshotContentUnavailableApiException extends ApiException {
        public SnapshotContentUnavailableApiException(String message) {
            super(message);
        }
    }
}
