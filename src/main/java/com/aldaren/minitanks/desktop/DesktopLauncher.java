package com.aldaren.minitanks.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.aldaren.minitanks.main.MyGame;

/**
 * Starts the game in a 16:9 desktop window, with the desktop stand-ins for the Android platform,
 * Play Games and Play Billing.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new MyGame(new DesktopAndroidRequest(), new DesktopGoogleServices(), new DesktopInAppBilling()), config());
    }

    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tanks");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        return config;
    }
}
