/*
 * Stand-in for the platform's ObjectEncrypter: encrypts text with a JCE scheme (the module uses DESede),
 * keyed by the first 24 bytes of the key text, and gives Base64.
 */
package com.evravan.base.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ObjectEncrypter {

	private final String scheme;
	private final SecretKey key;

	public ObjectEncrypter(String scheme, String key) throws Exception {
		this.scheme = scheme;
		this.key = SecretKeyFactory.getInstance(scheme)
				.generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8)));
	}

	public String encrypt(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(scheme);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}
}
