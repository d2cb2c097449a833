/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key and IV
 * from a new AES object on each call. Ciphertext travels as Base64 text without line breaks. The
 * two methods are inverses: decrypt expects exactly the text that encrypt returns.
 */
package app.util;

import android.util.Base64;

import com.seldeto.util.AES;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    public static String decrypt(String data)
    {
        AES aes = new AES();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(aes.getIvParameter().getBytes());
        try
        {
            // The key bytes must be 16, 24 or 32 long, or init throws and the method returns an
            // empty string.
            SecretKeySpec secretKeySpec = new SecretKeySpec(aes.getSecretKey().getBytes("UTF-8"), "AES");
            Cipher  cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] decryptedBytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));

            return new String(decryptedBytes, "UTF-8");
        }
        catch (Exception e)
        {
            // Any failure returns an empty string instead of throwing, including bad Base64, a
            // wrong key or broken padding.
            return "";
        }
    }

    public static String encrypt(String data)
    {
        AES aes = new AES();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(aes.getIvParameter().getBytes());
        try
        {
            SecretKeySpec secretKeySpec = new SecretKeySpec(aes.getSecretKey().getBytes("UTF-8"), "AES");
            Cipher  cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] encryptedBytes = cipher.doFinal(data.getBytes("UTF-8"));

            return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP), "UTF-8");
        }
        catch (Exception e)
        {
            // A null input also ends here, because data.getBytes throws inside the try block.
            return "";
        }
    }
}
