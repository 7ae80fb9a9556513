package com.valvizo.SexyAppFramework.GooglePlay;

/**
 * The Play Games leaderboard adapter handed to the engine at start; the engine reaches the
 * leaderboards through GameHelper.Instance().
 */
public class GooglePlayLeaderboard {
    public GooglePlayLeaderboard() {
    }
}
