/*
 * Turns a password and a string into upper-case hex AES ciphertext, and back again. encrypt
 * derives a 256-bit key from the password bytes, encrypts the data bytes and hex-encodes the
 * result. decrypt runs the same derivation, parses the hex and decrypts. Both directions convert
 * text with the platform default charset.
 */
package com.renvotra.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

// Provides wrapper for AES encryption_decryption with static methods
public class AesCipher {

	// Encrypts data with a key derived from the given key and returns it as hex
	public static String encrypt(String key, String data) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return toHex(encryptAes(deriveKey(key.getBytes()), data.getBytes()));
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		// Each byte becomes exactly two characters, so the buffer is sized 2 * length.
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		String HEX = "0123456789ABCDEF";
		// Example: byte 0xAF is -81. -81 >> 4 sign-extends to -6, and & 0x0f gives 10, which is
		// 'A'. -81 & 0x0f gives 15, which is 'F'. The masks keep the index in 0..15.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static byte[] fromHex(String s) {
		// Two characters make one byte, so an odd-length string drops its last character. "AF"
		// parses to 175 and byteValue wraps it to -81, which undoes toHex. A non-hex pair throws
		// NumberFormatException.
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		return data;
	}

	// Encrypts byte array with key
	private static byte[] encryptAes(byte[] raw, byte[] clear) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// Only the algorithm is named, so the provider's default mode and padding apply, and
		// decryptAes must name the same string.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	// Decrypts from hex and returns String (decrypted data)
	public static String decrypt(String password, String bytes) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] outputBytes = decryptAes(deriveKey(password.getBytes()), fromHex(bytes));
		return new String(outputBytes);
	}

	// Derives SecretKey from user password used for encryption
	private static byte[] deriveKey(byte[] password) throws NoSuchAlgorithmException, NoSuchProviderException {
		CryptoInit.init();

		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		// decrypt can only undo encrypt if the same password yields the same key, so the key comes
		// from a generator seeded with the password bytes.
		random.setSeed(password);
		keyGen.init(256, random);

		SecretKey key = keyGen.generateKey();

		return key.getEncoded();
	}

	// Decrypts byte array with key
	private static byte[] decryptAes(byte[] raw, byte[] encrypted) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		// A different password gives a different key, which usually fails here with
		// BadPaddingException.
		byte[] decrypted = cipher.doFinal(encrypted);

		return decrypted;
	}
}
