/*
 * Checks Aes256Gcm with a key generated once for the class. Single values round-trip through
 * "ENC[...]" markers, encryptAll replaces each DEC[...] marker in a text, and decryptAll restores
 * the plain text. A different key, a changed last byte of the Base64 payload and a too-short key
 * must each raise a RuntimeException.
 */
package de.meldalio.ei.foundation.utilities.encryption;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class Aes256GcmTest {

	static final String KEY = Aes256Gcm.key2string(Aes256Gcm.generateKey());

	@Test
	void roundTrips() {
		String enc = Aes256Gcm.encrypt(KEY, "päss wörd");
		assertTrue(enc.startsWith("ENC[") && enc.endsWith("]"), enc);
		// Two encryptions of the same value differ, because each value gets its own IV.
		assertNotEquals(enc, Aes256Gcm.encrypt(KEY, "päss wörd"), "a fresh IV per value");
		assertEquals("päss wörd", Aes256Gcm.decryptAll(KEY, enc));

		String text = "a: DEC[one]\nb: DEC[two]\n";
		String encText = Aes256Gcm.encryptAll(KEY, text);
		assertFalse(encText.contains("DEC["), encText);
		assertEquals("a: one\nb: two\n", Aes256Gcm.decryptAll(KEY, encText));
	}

	@Test
	void decryptAllLeavesUnmarkedTextUnchanged() {
		// Brackets, a plain DEC marker, "$1" and a backslash would all be special to a regex
		// replacement. Since the text holds no ENC marker, it must come back exactly as it was.
		String text = "list: [a, b]\nplain: DEC[x]\n$1 \\ ENC\n";
		assertEquals(text, Aes256Gcm.decryptAll(KEY, text));
	}

	@Test
	void wrongKeyOrTamperedDataFails() {
		String enc = Aes256Gcm.encrypt(KEY, "secret");
		String otherKey = Aes256Gcm.key2string(Aes256Gcm.generateKey());
		RuntimeException e = assertThrows(RuntimeException.class, () -> Aes256Gcm.decryptAll(otherKey, enc));
		assertTrue(e.getMessage().contains("wrong key or tampered data"), e.getMessage());

		byte[] bytes = Base64.getDecoder().decode(enc.substring(4, enc.length() - 1));
		// Flipping one bit of the last byte breaks GCM authentication, so decryption must fail
		// instead of returning altered text.
		bytes[bytes.length - 1] ^= 1;
		String tampered = "ENC[" + Base64.getEncoder().encodeToString(bytes) + "]";
		assertThrows(RuntimeException.class, () -> Aes256Gcm.decryptAll(KEY, tampered));

		assertThrows(RuntimeException.class, () -> Aes256Gcm.encrypt("c2hvcnQ=", "x"), "a key of 5 bytes");
	}
}
