package de.meldalio.ei.foundation.utilities.encryption;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import de.meldalio.ei.foundation.utilities.Util;

/**
 * AES-256-GCM with a random 12-byte IV per value, the IV prepended to the ciphertext, all Base64.
 * An encrypted value is written as ENC[base64]. In a text, encryptAll encrypts every DEC[plain]
 * to ENC[base64], and decryptAll replaces every ENC[base64] by its plain value; the rest of the
 * text stays as it is. Plain values in DEC[...] must not contain ']'.
 */
public class Aes256Gcm {

	private static final String ENCRYPTED_PREFIX = "ENC[";
	private static final String SUFFIX = "]";

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int KEY_BITS = 256;
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;

	private static final Pattern ENCRYPTED = Pattern.compile("ENC\\[([^\\]]*)\\]");
	private static final Pattern DECRYPTED = Pattern.compile("DEC\\[([^\\]]*)\\]");

	private static final SecureRandom random = new SecureRandom();

	public static SecretKey generateKey() {
		try {
			KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
			kg.init(KEY_BITS, random);
			return kg.generateKey();
		} catch (Exception e) {
			throw Util.throwx(e, "can't generate #1 key", TRANSFORMATION);
		}
	}

	public static String key2string(SecretKey key) {
		return Base64.getEncoder().encodeToString(key.getEncoded());
	}

	static SecretKey string2key(String key) {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(key);
		} catch (Exception e) {
			throw Util.throwx(e, "invalid encryption key, #1 expected", "base64");
		}
		if (bytes.length != KEY_BITS / 8) {
			throw Util.throwx("invalid encryption key, #1 bytes expected but #2 found", KEY_BITS / 8, bytes.length);
		}
		return new SecretKeySpec(bytes, ALGORITHM);
	}

	/**
	 * Returns the value encrypted as ENC[base64].
	 */
	public static String encrypt(String key, String value) {
		SecretKey k = string2key(key);
		try {
			byte[] iv = new byte[IV_BYTES];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] all = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
			return ENCRYPTED_PREFIX + Base64.getEncoder().encodeToString(all) + SUFFIX;
		} catch (Exception e) {
			throw Util.throwx(e, "can't encrypt value");
		}
	}

	/**
	 * Decrypts one value, given as ENC[base64] or as the bare base64.
	 */
	private static String decrypt(String key, String value) {
		SecretKey k = string2key(key);
		String v = value;
		if (v.startsWith(ENCRYPTED_PREFIX) && v.endsWith(SUFFIX)) {
			v = v.substring(ENCRYPTED_PREFIX.length(), v.length() - SUFFIX.length());
		}
		try {
			byte[] all = Base64.getDecoder().decode(v.trim());
			if (all.length < IV_BYTES + TAG_BITS / 8) {
				throw new IllegalArgumentException("encrypted value too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, all, 0, IV_BYTES));
			byte[] decrypted = cipher.doFinal(all, IV_BYTES, all.length - IV_BYTES);
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw Util.throwx(e, "can't decrypt value #1 (wrong key or tampered data)", value);
		}
	}

	/**
	 * Encrypts every DEC[plain] in the text to ENC[base64].
	 */
	public static String encryptAll(String key, String text) {
		return replaceAll(DECRYPTED, text, plain -> encrypt(key, plain));
	}

	/**
	 * Replaces every ENC[base64] in the text by its decrypted value.
	 */
	public static String decryptAll(String key, String text) {
		return replaceAll(ENCRYPTED, text, encrypted -> decrypt(key, encrypted));
	}

	private static String replaceAll(Pattern p, String text, java.util.function.UnaryOperator<String> f) {
		if (text == null) return null;
		Matcher m = p.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
