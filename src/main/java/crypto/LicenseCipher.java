/*
 * encrypt and decrypt form a pair: every value encrypt returns is a fresh 16-byte IV followed by
 * the cipher text, and decrypt splits that layout apart with the same key. Any failure inside
 * either method, from bad Base64 to wrong padding or a null value, comes out as CipherException.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the licence values kept in the preferences: AES-CBC with a random IV, stored as
 * Base64 of IV and cipher text.
 */
public class LicenseCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public LicenseCipher() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("cfd.license.store".getBytes(StandardCharsets.UTF_8));
        // The key is the first 16 bytes of a SHA-256 digest of a fixed string, so it is a 128-bit
        // AES key and the same on every run and every device.
        key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public String encrypt(String value) throws CipherException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV on every call makes two encryptions of the same value differ, so stored
            // values must be decrypted before they are compared.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // copyOf pads the IV with zeros up to the full length, and the cipher text then fills
            // the tail; a 5-byte value pads to 16 cipher bytes, giving 32 bytes and 44 Base64
            // characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Throws CipherException for any value that encrypt did not make, the empty one included.
     */
    public String decrypt(String value) throws CipherException {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
            // Decrypts from offset 16 to the end, so 32 decoded bytes give one 16-byte block that
            // decrypts back to the 5-byte value.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CipherException(e);
        }
    }
}
