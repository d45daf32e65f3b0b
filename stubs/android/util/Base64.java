package android.util;

/**
 * Stand-in for Android's android.util.Base64 on the desktop: only the members Crypto calls,
 * handing on to java.util.Base64. Flags are accepted and ignored (DEFAULT is the only one used).
 * Like Android's DEFAULT, encode breaks lines at 76 characters and ends with a line break.
 */
public class Base64 {
    public static final int DEFAULT = 0;

    public static byte[] encode(byte[] input, int flags) {
        return (java.util.Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(input) + "\n").getBytes();
    }

    /**
     * Throws IllegalArgumentException on text that is not Base64, as Android's does.
     */
    public static byte[] decode(String str, int flags) {
        return java.util.Base64.getMimeDecoder().decode(str);
    }
}
