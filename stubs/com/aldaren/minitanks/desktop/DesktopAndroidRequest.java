package com.aldaren.minitanks.desktop;

import com.badlogic.gdx.Gdx;
import com.aldaren.minitanks.crypto.Crypto;
import com.aldaren.minitanks.interfaces.IAndroidRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the Android platform on the desktop: toasts and the store link are written to the
 * log, the version is the build's (from the pom), and the kill count is encrypted by Crypto.
 */
public class DesktopAndroidRequest implements IAndroidRequest {
    private static final String TAG = "Android";

    @Override
    public String getVersionName() {
        Properties properties = new Properties();
        try (InputStream in = DesktopAndroidRequest.class.getResourceAsStream("/version.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            return "?";
        }
        return properties.getProperty("version");
    }

    @Override
    public void showToast(String text) {
        Gdx.app.log(TAG, "Toast: " + text);
    }

    @Override
    public String xorEncrypt(String rawString) {
        return Crypto.xorEncrypt(rawString);
    }

    @Override
    public String xorDecrypt(String encryptedString) {
        return Crypto.xorDecrypt(encryptedString);
    }

    @Override
    public void shareGooglePlayLink() {
        Gdx.app.log(TAG, "Share: the store link would be shared here");
    }
}
