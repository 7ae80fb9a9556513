package com.valvizo.SexyAppFramework.GooglePlay;

/**
 * The Play Games achievements adapter handed to the engine at start. It gives the engine
 * GameHelper's package-private achievement calls.
 */
public class GooglePlayAchievements {
    public GooglePlayAchievements() {
    }

    public void QueueAchievement_Percentage(String achievementId, float percent) {
        GameHelper.Instance().QueueAchievement_Percentage(achievementId, percent);
    }

    public void ResetAchievements() {
        GameHelper.Instance().ResetAchievements();
    }
}
