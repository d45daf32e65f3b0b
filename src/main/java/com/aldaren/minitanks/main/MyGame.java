/*
 * Entry point of the libGDX game: the Android launcher passes in the platform, Play services and
 * billing bridges, which are kept in static fields so any code can reach them. create() sets up
 * the shared asset manager and hands control to the loading screen; dispose() tears down the
 * screen and then the assets.
 */
package com.aldaren.minitanks.main;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.aldaren.minitanks.interfaces.IAndroidRequest;
import com.aldaren.minitanks.interfaces.IGoogleServices;
import com.aldaren.minitanks.interfaces.IInAppBilling;
import com.aldaren.minitanks.screens.LoadingScreen;

public class MyGame extends Game implements ApplicationListener {

    public static IGoogleServices googleServices;
    public static IAndroidRequest androidRequest;
    public static IInAppBilling inAppBilling;

    /**
     * The static bridges are left as they are here, so they stay null unless set elsewhere.
     */
    public MyGame() {
    }

    public MyGame(IAndroidRequest androidRequest, IGoogleServices googleServices, IInAppBilling inAppBilling) {
        MyGame.androidRequest = androidRequest;
        MyGame.googleServices = googleServices;
        MyGame.inAppBilling = inAppBilling;
    }

    @Override
    public void create() {
        // The manager is assigned before the loading screen is constructed, so it already exists
        // when that screen starts.
        Assets.manager = new AssetManager();
        setScreen(new LoadingScreen(this));
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen before the shared assets are released.
        super.dispose();
        Assets.dispose();
    }
}
