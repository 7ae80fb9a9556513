package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Google Play services' Games: hands out the games clients of a signed-in account.
 * No games service is here; each client keeps its data on the device, per account.
 */
public final class Games {
    private Games() {
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(store(activity, "snapshots", account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(store(activity, "leaderboards", account));
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(store(activity, "achievements", account));
    }

    private static SharedPreferences store(Activity activity, String kind, GoogleSignInAccount account) {
        return activity.getSharedPreferences("gms.games." + kind + "." + account.getAccountName(), Context.MODE_PRIVATE);
    }
}
