/*
 * Encrypts a password string with an RSA public key and returns the ciphertext as a String.
 * encryptString gets the key bytes from com.b.a.a.a_2.a and passes them, with the password bytes,
 * to encryptWithPublicKey. It then turns the result into a String through com.b.a.a.a_2.b.
 */
package cn.quavivio.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
	public static byte[] encryptWithPublicKey(byte[] data, byte[] publicKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The key bytes must be an X.509 SubjectPublicKeyInfo encoding. With PKCS#1 v1.5 padding
		// the data may be at most the modulus size minus 11 bytes, for example 245 bytes for a
		// 2048-bit key, or doFinal throws.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public static String encryptString(String pwd) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] pubKeyByte = com.b.a.a.a_2.a("", 2);
		// getBytes uses the platform default charset, so the bytes for non-ASCII characters depend
		// on that setting.
		byte[] encryptByte = encryptWithPublicKey(pwd.getBytes(), pubKeyByte);
		return com.b.a.a.a_2.b(encryptByte, 2);
	}
}
