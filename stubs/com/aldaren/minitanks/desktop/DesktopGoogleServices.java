package com.aldaren.minitanks.desktop;

import com.badlogic.gdx.Gdx;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.interfaces.IGoogleServices;
import com.aldaren.minitanks.screens.menuscreen.ShopDialog;

import java.nio.ByteBuffer;

/**
 * Stand-in for Play Games and the ad network on the desktop. The coin balance lives in
 * GameServices.inGameCoinBalance, in memory only; skins bought with coins are unlocked through
 * GameServices. The rewarded ad is always ready and pays at once; every other call is logged.
 */
public class DesktopGoogleServices implements IGoogleServices {
    private static final String TAG = "GameServices";

    public DesktopGoogleServices() {
        ShopDialog.rewardedAdLoaded = true;
    }

    @Override
    public void showAchievements() {
        Gdx.app.log(TAG, "showAchievements");
    }

    @Override
    public void showLeaderboards() {
        Gdx.app.log(TAG, "showLeaderboards");
    }

    @Override
    public void loadLeaderboardProgress() {
        Gdx.app.log(TAG, "loadLeaderboardProgress");
    }

    @Override
    public void submitEvent(String id, int value) {
        Gdx.app.log(TAG, "submitEvent " + id + " " + value);
    }

    @Override
    public void submitLevelUnlocked(int levelUnlockedIndex) {
        Gdx.app.log(TAG, "submitLevelUnlocked " + levelUnlockedIndex);
    }

    @Override
    public void submitTankKillCount(int value) {
        Gdx.app.log(TAG, "submitTankKillCount " + value);
    }

    @Override
    public void unlockAchievement(String id) {
        Gdx.app.log(TAG, "unlockAchievement " + id);
    }

    @Override
    public void updateCoins(int coins) {
        Gdx.app.log(TAG, "updateCoins " + coins);
    }

    /**
     * Called as buySkin(price, purchaseId) by the skin screen.
     */
    @Override
    public void buySkin(int price, int purchaseId) {
        if (GameServices.inGameCoinBalance < price) {
            Gdx.app.log(TAG, "buySkin " + purchaseId + ": not enough coins (" + GameServices.inGameCoinBalance + " of " + price + ")");
            return;
        }
        GameServices.inGameCoinBalance -= price;
        Gdx.app.log(TAG, "buySkin " + purchaseId + " for " + price + " coins");
        GameServices.unlockSkin(ByteBuffer.allocate(4).putInt(purchaseId).array());
    }

    @Override
    public void showAd() {
        Gdx.app.log(TAG, "showAd");
    }

    @Override
    public void showRewardedAd() {
        GameServices.inGameCoinBalance += ShopDialog.REWARDED_AD_COINS;
        Gdx.app.log(TAG, "showRewardedAd: watched, +" + ShopDialog.REWARDED_AD_COINS + " coins");
    }
}
