package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.Map;

/**
 * Stand-in for Google Play services' AchievementsClient: keeps one account's achievements on the
 * device, the steps of each under its id and its unlock under id + ".unlocked". load answers with
 * them; the achievements screen is not rebuilt: its intent names it and carries them.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final SharedPreferences mStore;

    AchievementsClient(SharedPreferences store) {
        mStore = store;
    }

    public void unlock(String achievementId) {
        mStore.edit().putBoolean(achievementId + ".unlocked", true).apply();
    }

    /** Steps only grow: a lower count than the one kept changes nothing. */
    public void setSteps(String achievementId, int steps) {
        mStore.edit().putInt(achievementId, Math.max(mStore.getInt(achievementId, 0), steps)).apply();
    }

    public Task<Bundle> load(boolean forceReload) {
        Bundle achievements = new Bundle();
        for (Map.Entry<String, ?> entry : mStore.getAll().entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                achievements.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else {
                achievements.putInt(entry.getKey(), (Integer) entry.getValue());
            }
        }
        return Task.forResult(achievements);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).setPackage("com.google.android.gms")
                .putExtras(load(false).getResult()));
    }
}
