/*
 * Wraps RSA: it creates a 2048-bit key pair, rebuilds private and public keys from Base64 text,
 * and encrypts or decrypts a string with a given key. The key loaders return null when the key
 * data is rejected, and generateKeyPair returns null on any exception. Each of these logs first
 * when debugging, so callers must check for null. The encrypt and decrypt methods let cipher
 * exceptions through, and they convert text with the platform default charset.
 */
package com.renvotra.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.renvotra.utils.Constants;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher{

	
	// decrypt the encrypted message with private key
	public String decryptToString(Key key, byte[] mess) throws InvalidKeyException,
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		// The bare "RSA" transformation takes the provider's default padding, and encryptToBytes
		// uses the same string so the two agree.
		Cipher cipher = Cipher.getInstance("RSA");                                    
		cipher.init(Cipher.DECRYPT_MODE, key);                                      

		byte[] plainText = cipher.doFinal(mess);
		String out = new String(plainText);

		// Only the length is logged, never the plaintext.
		if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "Decrypted text length:" + out.length());

		return out;

	}

	// load bytes from base64 string and parse private key from asn1
	public Key loadPrivateKey(String key64) {

		PrivateKey ret = null;
		KeyFactory fact = null;


		try {
			fact = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e1) {
			if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "RSA Alghorhytm not implemented :-(");
		}

		// Malformed Base64 throws IllegalArgumentException, which this method does not catch.
		byte[] clear = Base64.decode(key64, Base64.DEFAULT);

		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(clear);
		try {
			// The bytes must hold a PKCS#8 private key. Any other encoding is rejected and null is
			// returned.
			ret = fact.generatePrivate(keySpec);
		} catch (InvalidKeySpecException e1) {
			if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "RSA error: invalid key");
		}

		return ret;
	}

	// Generate RSA Key Pair
	@SuppressLint("TrulyRandom")
	public KeyPair generateKeyPair()
	{
		CryptoInit.init();
		KeyPair pair = null;

		try
		{
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			// The 2048-bit modulus also limits how many bytes encryptToBytes can take in one call.
			keyGen.initialize(2048);
			pair = keyGen.genKeyPair();
		}
		catch(Exception e)
		{
			if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "RSA key pair error");
		}

		return pair;
	}

	// encrypt message with the passed public key
	public byte[] encryptToBytes(Key key, String data) throws InvalidKeyException, NoSuchAlgorithmException,
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		Cipher cipher = Cipher.getInstance("RSA");                                   
		cipher.init(Cipher.ENCRYPT_MODE, key);           
		// The whole string goes through a single doFinal, so input past the key's size limit makes
		// it throw IllegalBlockSizeException.
		byte[] cipherText = cipher.doFinal(data.getBytes());

		return cipherText;

	}


	// load bytes from base64 string and parse public key from x509
	public Key loadPublicKey(String stored) {


		PublicKey ret = null;
		KeyFactory fact = null;
		try {
			fact = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e1) {
			if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "RSA Alghorhytm not implemented :-(");
		}

		// Expects a Base64-encoded X.509 SubjectPublicKeyInfo.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(stored, Base64.DEFAULT));

		try {
			ret = fact.generatePublic(keySpec);
		} catch (InvalidKeySpecException e1) {
			if (Constants.DEBUG) Log.d(Constants.LOG_TAG, "RSA Alghorhytm error: invalid key spec.");
		}

		return ret;

	}



}
