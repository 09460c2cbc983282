/*
 * Registers, at most once per process, a security provider named "Crypto" that maps the SHA1PRNG
 * SecureRandom algorithm to the JDK's own class, so callers can request that generator from this
 * provider by name.
 */
package com.renvotra.crypto;

import java.security.Provider;
import java.security.Security;

// Registers the "Crypto" provider whose SHA1PRNG AesCipher seeds with the password, so that one
// password always derives one AES key
public class CryptoInit {

	/**
	 * Synchronized so that the check and the add happen together and two threads cannot both
	 * register the provider.
	 */
	public static synchronized void init() {
		if (Security.getProvider("Crypto") == null) {
			Security.addProvider(new CryptoProvider());
		}
	}

	@SuppressWarnings("deprecation")
	static class CryptoProvider extends Provider {
		CryptoProvider() {
			super("Crypto", 1.0, "SHA1PRNG seeded before first use");
			// The JDK's SHA1PRNG gives the same bytes for the same seed when seeded first
			put("SecureRandom.SHA1PRNG", "sun.security.provider.SecureRandom");
		}
	}
}
