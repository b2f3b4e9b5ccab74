/*
 * Bridges to a native signing library that is loaded once when the class initializes, and also
 * offers plain SHA-1 hex helpers. Each synchronized wrapper reads this app's own package info with
 * its signatures and builds a fresh AES/ECB/PKCS5Padding cipher or MD5 digest. It maps testServer
 * to flag 1 or 2 and passes these to the native method of the same name. Because the wrappers lock
 * the single instance, native calls made through them never overlap, and any exception turns into
 * an empty array or empty string instead of propagating.
 */
package dravidor.client.android.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import fanying.client.android.utils.code.MD5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * 调用 yourpetsign 原生库进行签名与加解密
 */
public class NativeLibUtil {


    static {
        // If the library cannot load, class initialization fails, so every use of this class
        // throws, including the static hex helpers.
        System.loadLibrary("yourpetsign");
    }

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        public static final NativeLibUtil INSTANCE = new NativeLibUtil();
    }

    private NativeLibUtil() {

    }

    public static NativeLibUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, or null
     * if SHA-1 is unavailable; a null input throws.
     */
    public static String shaEncrypt(String strSrc) {
        MessageDigest md = null;
        String strDes = null;

        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            strDes = bytes2Hex(md.digest()); // to HexString
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return strDes;
    }

    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives ff instead of
            // ffffffff; a one-digit result such as a for byte 10 is padded to 0a.
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    public native byte[] sign1(Context context, int flag, PackageInfo packageInfo, Cipher cipher, byte[] encoder, int a, int b);

    public native byte[] sign2(Context context, int flag, PackageInfo packageInfo, Cipher cipher, byte[] encoder, int a, int b);

    public native byte[] sign3(Context context, int flag, PackageInfo packageInfo, MessageDigest messageDigest, String timestamp, int random);


    public synchronized byte[] sign1(Context context, boolean testServer, byte[] encoder, int a, int b) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A test server passes flag 1 and any other server passes flag 2; sign2 and sign3 use
            // the same mapping.
            return sign1(context, testServer ? 1 : 2, packageInfo, cipher, encoder, a, b);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public synchronized byte[] sign2(Context context, boolean testServer, byte[] encoder, int a, int b) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            return sign2(context, testServer ? 1 : 2, packageInfo, cipher, encoder, a, b);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public synchronized String sign3(Context context, boolean testServer, String timestamp, int random) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = sign3(context, testServer ? 1 : 2, packageInfo, messageDigest, timestamp, random);
            // The bytes from the native call are hex-encoded into a String; any failure along the
            // way, such as a missing package or algorithm, returns an empty string.
            String encode = new String(MD5.encodeHex(result));
            return encode;
        } catch (Exception e) {
            return "";
        }
    }


}
