/*
 * Obscures strings with a repeating-key XOR, pairing xorEncrypt, which XORs and then
 * Base64-encodes, with xorDecrypt, which Base64-decodes and then applies the same XOR. The key is
 * a fixed constant, so decrypting the output of xorEncrypt gives back the original text.
 */
package com.aldaren.minitanks.crypto;

import android.util.Base64;

public abstract class Crypto {
    private static final String PASSWORD_KEY = "tK7mQ2vX9pLw4Rz";

    /**
     * The input must be Base64 in the form xorEncrypt produces. String bytes use the platform
     * default charset, so both ends need the same charset.
     */
    public static String xorDecrypt(String apEncrypted) {
        byte[] encryptedBytes = Base64.decode(apEncrypted, Base64.DEFAULT);
        byte[] array = new byte[encryptedBytes.length];
        byte[] keyBytes = PASSWORD_KEY.getBytes();
        // Key bytes are picked by index modulo this value, so the key pattern repeats every
        // keyLength bytes.
        final int keyLength = keyBytes.length - 1;
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) (keyBytes[i % keyLength] ^ encryptedBytes[i]);
        }
        return new String(array);
    }

    /**
     * Base64.DEFAULT can insert line breaks into the returned text.
     */
    public static String xorEncrypt(String apToEncrypt) {
        byte[] toEncryptBytes = apToEncrypt.getBytes();
        byte[] array = new byte[toEncryptBytes.length];
        byte[] keyBytes = PASSWORD_KEY.getBytes();
        final int keyLength = keyBytes.length - 1;
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) (keyBytes[i % keyLength] ^ toEncryptBytes[i]);
        }
        return new String(Base64.encode(array, Base64.DEFAULT));
    }
}
