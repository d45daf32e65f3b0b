/*
 * Methods the game core calls on the Android host: version name, toasts, string xor encoding and
 * decoding, and sharing a store link.
 */
package com.aldaren.minitanks.interfaces;

public interface IAndroidRequest {
    String getVersionName();
    void showToast(String text);
    String xorEncrypt(String rawString);
    String xorDecrypt(String encryptedString);
    void shareGooglePlayLink();
}
