/*
 * Hashes strings in two ways. toSHA1 with a key computes an HMAC-SHA1 over the UTF-8 bytes and
 * returns it Base64 encoded. toSHA1 without a key computes a plain SHA-1 digest and returns it as
 * uppercase hex through convertToHex and appendHex. Both return null for null input or when a
 * caught exception has been logged.
 */
package com.pelmebex.activities.helpers;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptHelper {

    private static final String TAG = EncryptHelper.class.getSimpleName();

    //------------------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Signs a string with the HmacSHA1 algorithm
     *
     * @param dataToEncrypt String to sign
     * @return Base64 encoded signature
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    public static String toSHA1(String dataToEncrypt, String secretKey) {

        // If either argument is null, signing is skipped and the method returns null.
        if (dataToEncrypt != null && secretKey != null) {

            try {
                SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1");
                Mac hMAC = Mac.getInstance("HmacSHA1");
                hMAC.init(signingKey);

                // NO_WRAP keeps the Base64 output on one line with no trailing newline. A 20-byte
                // HMAC-SHA1 result becomes 28 characters.
                return Base64.encodeToString(hMAC.doFinal(dataToEncrypt.getBytes("UTF-8")), Base64.NO_WRAP);

            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException en toSHA1!", e);

            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "NoSuchAlgorithmException en toSHA1!", e);

            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException en toSHA1!", e);

            } catch (InvalidKeyException e) {
                // An invalid key is not swallowed like the other failures. It is rethrown
                // unchecked, so the caller sees it.
                throw new RuntimeException("Invalid key exception while converting to HMac SHA256");
            }
        }
        return null;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static String toSHA1(String dataToEncrypt) {

        if (dataToEncrypt != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // ISO-8859-1 encodes at most one byte per char, so the whole byte array is
                // hashed. Chars outside that charset are replaced before hashing.
                byte[] dataBytes = dataToEncrypt.getBytes("iso-8859-1");
                // Feeds the whole array in one pass; digest then finishes the hash and resets the
                // MessageDigest.
                md.update(dataBytes, 0, dataBytes.length);
                byte[] sha1hash = md.digest();
                // The 20-byte SHA-1 digest yields a 40-character hex string.
                return convertToHex(sha1hash);

            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "NoSuchAlgorithmException en toSHA1!", e);

            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException en toSHA1!", e);
            }
        }

        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    //------------------------------------------------------------------------------------------------------------------
    private static String convertToHex(byte[] buf) {
        // A null buffer yields an empty string rather than null.
        if (buf == null) return "";

        int l = buf.length;

        // Each byte becomes two hex characters, so 2 * length is the exact final size.
        StringBuffer result = new StringBuffer(2 * l);

        for (int i = 0; i < buf.length; i++) {

            appendHex(result, buf[i]);
        }

        return result.toString();
    }

    //------------------------------------------------------------------------------------------------------------------
    // CONSTANTS & STATICS
    //------------------------------------------------------------------------------------------------------------------

    private static final String HEX = "0123456789ABCDEF";

    //------------------------------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    //------------------------------------------------------------------------------------------------------------------
    private static void appendHex(StringBuffer sb, byte b) {

        // Shifting sign-extends negative bytes, so both nibbles are masked to 0..15 before
        // indexing HEX. For byte 0xAF (-81), b >> 4 is -6, which masks to 10 and gives 'A'; b &
        // 0x0f is 15 and gives 'F', so the output is "AF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
