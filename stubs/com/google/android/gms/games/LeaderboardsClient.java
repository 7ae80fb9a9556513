package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Map;

/**
 * Stand-in for Google Play services' LeaderboardsClient: keeps one account's best score per board
 * on the device. The boards' screens are not rebuilt: their intents name them and carry the
 * scores they would show, keyed by board id.
 */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";

    private final SharedPreferences mStore;

    LeaderboardsClient(SharedPreferences store) {
        mStore = store;
    }

    public void submitScore(String leaderboardId, long score) {
        if (!mStore.contains(leaderboardId) || mStore.getLong(leaderboardId, 0) < score) {
            mStore.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).setPackage("com.google.android.gms");
        if (mStore.contains(leaderboardId)) {
            intent.putExtra(leaderboardId, mStore.getLong(leaderboardId, 0));
        }
        return Task.forResult(intent);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ALL_LEADERBOARDS).setPackage("com.google.android.gms");
        for (Map.Entry<String, ?> entry : mStore.getAll().entrySet()) {
            intent.putExtra(entry.getKey(), (Long) entry.getValue());
        }
        return Task.forResult(intent);
    }
}
