/*
 * Gathers device identifiers and builds the licence checks on them. getSerialNumber hashes the
 * Android id together with an item into a short serial. verifyActivationKey checks a signature
 * over that item and serial against the embedded public key, so both must be built from the same
 * item text. getPassedDays turns a stored install date into a trial day. saveData and savePurchase
 * write to the default shared preferences, the first encrypted by LicenseCipher and the second as
 * plain text; every method is static and keeps no state of its own.
 */
package device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;

import app.util.DateUtils;
import crypto.CipherException;
import crypto.LicenseCipher;
import purchase.InAppPurchaseRecord;

/**
 * The device's identity and the licence checks that rest on it.
 */
public class DeviceInfo {
    /**
     * The licence server signs item and serial number with its private key (ECDSA P-256, SHA-256);
     * the app holds only the public key, so it can check an activation key but make none.
     */
    private static final String LICENSE_PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEe3TXTVlAJ1Uasp/zuocBncZSbSvwbyVp"
            + "+ssuJV6kb/kuWTYL0ahqjKTXXXtIoF4q/2Z/hJbdtvUSTgn9k5jBGw==";

    /**
     * The order is model, Android id, WifiManager MAC, then wlan0 MAC; anything that reads the
     * array by index depends on it.
     */
    public static String[] getDeviceValues(Context context) {
        return new String[]{Build.MODEL, getAndroidId(context), getMacAddress(context), getMacAddress6(context)};
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // String.valueOf turns a null address into the text "null" rather than returning null.
        return String.valueOf(wifiManager.getConnectionInfo().getMacAddress());
    }

    /**
     * The hardware address of the wlan0 interface, as the network stack reports it; empty when
     * there is none.
     */
    public static String getMacAddress6(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two upper-case hex digits joined by colons: bytes 0x02 and
                // 0xAB give 02:AB. %X prints a negative byte as its unsigned value.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The serial number of this device for an item: 16 hex digits of SHA-256(Android id + item),
     * in groups of four.
     */
    public static String getSerialNumber(Context context, String item) throws NoSuchAlgorithmException {
        // The item follows the id with no separator, so id "ab" with item "c" hashes the same as
        // id "a" with item "bc".
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((getAndroidId(context) + item).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // Only the first 8 of the 32 hash bytes are used, and a dash goes before bytes 2, 4 and 6,
        // giving a form such as 1A2B-3C4D-5E6F-7081.
        for (int i = 0; i < 8; i++) {
            if (i > 0 && i % 2 == 0) {
                sb.append('-');
            }
            sb.append(String.format("%02X", hash[i]));
        }
        return sb.toString();
    }

    /**
     * The day of the trial, the install day being day 1; an install date that is not yyyy-MM-dd
     * throws CipherException, as it can only come from a bad stored value.
     */
    public static int getPassedDays(String installDate, long permission) throws CipherException {
        try {
            return DateUtils.daysSince(installDate) + 1;
        } catch (ParseException e) {
            // Wrapping lets callers catch CipherException alone, the same type saveData throws.
            throw new CipherException(e);
        }
    }

    /**
     * True when the key is the licence server's signature of item and serial number.
     */
    public static boolean verifyActivationKey(String item, String serial, String key) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(LICENSE_PUBLIC_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(publicKey);
            // The signed text is item, a pipe and serial in UTF-8; any change to it here stops
            // every issued key from verifying.
            signature.update((item + "|" + serial).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(key, Base64.DEFAULT));
        } catch (Exception e) {
            // Bad Base64, a null key, a malformed signature and a missing algorithm all end here
            // as false, the same answer as a wrong key.
            return false;
        }
    }

    public static void saveData(Context context, String data) throws CipherException {
        try {
            // A GeneralSecurityException from encryption is rethrown before anything is stored.
            String encrypted = new LicenseCipher().encrypt(data);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefPurchaseData", encrypted).apply();
        } catch (java.security.GeneralSecurityException e) {
            throw new CipherException(e);
        }
    }

    public static void savePurchase(Context context, InAppPurchaseRecord record) {
        // Only the product is stored, unencrypted; the record's type, id and time are not kept.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefPurchaseSku", record.getProduct()).apply();
    }
}
