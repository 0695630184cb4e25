/*
 * Encrypts and decrypts byte arrays with AES under a 16-byte key. The ECB helpers fill in mode
 * "ECB" and, by default, "PKCS5Padding", then delegate to encrypt or decrypt. Encryption passes
 * cipher exceptions to the caller, while decryption catches them and returns null.
 */
package dolphin.tools.util.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static byte[] ecbEncrypt(byte[] message, byte[] key) throws Exception {
        // With PKCS5Padding, a 5-byte message becomes one 16-byte ciphertext block, and a 16-byte
        // message becomes 32 bytes.
        return ecbEncrypt(message, key, "PKCS5Padding");
    }

    public static byte[] ecbEncrypt(byte[] message, byte[] key, String padding) throws Exception {
        return encrypt(message, key, "ECB", padding);
    }

    // Returns null unless the key is exactly 16 bytes (AES-128).
    public static byte[] encrypt(byte[] message, byte[] key, String mod, String padding) throws Exception {
        byte[] bytes = null;
        if (key != null) {
            if (key.length == 16) {
                SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                // Unsupported mode or padding names make getInstance throw here.
                Cipher c = Cipher.getInstance("AES/" + mod + "/" + padding);
                c.init(Cipher.ENCRYPT_MODE, skeySpec);
                // Any doFinal failure propagates, since this method declares throws Exception.
                bytes = c.doFinal(message);
            }
        }
        return bytes;
    }

    public static byte[] ecbDecrypt(byte[] message, byte[] key) {
        // Needs no throws clause because decrypt catches every exception.
        return ecbDecrypt(message, key, "PKCS5Padding");
    }

    public static byte[] ecbDecrypt(byte[] message, byte[] key, String padding) {
        return decrypt(message, key, "ECB", padding);
    }


    // Returns null unless the key is exactly 16 bytes; failures are printed and also yield null.
    public static byte[] decrypt(byte[] message, byte[] key, String mod, String padding) {
        byte[] bytes = null;
        try {
            if (key != null) {
                if (key.length == 16) {
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                    Cipher c = Cipher.getInstance("AES/" + mod + "/" + padding);
                    c.init(Cipher.DECRYPT_MODE, skeySpec);
                    try {
                        // A wrong key or corrupted input usually fails padding removal here.
                        bytes = c.doFinal(message);
                    } catch (Exception ex) {
                        System.out.println(ex.toString());
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return bytes;
    }
}
