package common.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the "data" field of every request to the CRM server: AES-128 in CBC mode with PKCS5
 * padding under the key below, a fresh random IV written before the cipher text, and the whole
 * encoded in Base64 so that it travels as text. The server decrypts with the same key.
 */
public class Encryptor {
	private static final byte[] KEY = "sG7#pQ2vLx9!mR4z".getBytes();

	public static String encrypt(String text) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
