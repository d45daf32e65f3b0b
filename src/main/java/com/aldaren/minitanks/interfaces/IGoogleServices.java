/*
 * Calls the game core makes into Google Play services: it shows achievements and leaderboards,
 * submits events, progress and kill counts, unlocks achievements, syncs coins and skin purchases,
 * and shows ads.
 */
package com.aldaren.minitanks.interfaces;

public interface IGoogleServices {
    void showAchievements();
    void showLeaderboards();
    void loadLeaderboardProgress();
    void submitEvent(String id, int value);
    void submitLevelUnlocked(int levelUnlockedIndex);
    void submitTankKillCount(int value);
    void unlockAchievement(String id);
    void updateCoins(int coins);
    void buySkin(int playerSkinIndex, int coins);
    void showAd();
    void showRewardedAd();
}
