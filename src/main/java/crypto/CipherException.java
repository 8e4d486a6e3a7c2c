/*
 * Checked wrapper whose cause is whatever made an encrypt or decrypt call fail.
 */
package crypto;

public class CipherException extends Exception {

    public CipherException(Throwable cause) {
        super(cause);
    }
}
