package csd.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the app's protocol with its 8055 server: AES with the app's key, as Base64 text. It
 * keeps the remembered password and carries what the server sends encrypted; the server uses the same class.
 */
public class Crypto {
	/**
	 * Both sides must use the same key. Changing it makes stored and received values decrypt to
	 * "".
	 */
	private static final SecretKeySpec KEY = new SecretKeySpec("csd.rental.8055!".getBytes(), "AES");

	public static String encrypt(String text) {
		try {
			// Any failure gives "". A real result is never empty, because padding always adds at
			// least one block.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** The plain text, or "" when the text is not one that encrypt made. */
	public static String Decrypt(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		// Each call builds a fresh Cipher, so the static methods can run on several threads at
		// once.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, KEY);
		return cipher;
	}
}
