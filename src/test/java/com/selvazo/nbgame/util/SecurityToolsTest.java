/*
 * Round-trips SecurityTools' encryption, base64, zip and gzip helpers, and checks its MD5 and
 * security-code rules with fixed inputs.
 */
package com.selvazo.nbgame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/** SecurityTools' public calls. */
public class SecurityToolsTest {
	private final SecurityTools tools = new SecurityTools();
	/**
	 * Sixteen bytes that feed getKey and also go as the third argument of every encrypt and
	 * decrypt call.
	 */
	private final byte[] rule = "k3y-0f-16-bytes!".getBytes(StandardCharsets.UTF_8);
	private final Key key = tools.getKey(rule);
	private final byte[] text = "twenty bytes of text".getBytes(StandardCharsets.UTF_8);

	@Test
	public void aesRoundTrips() {
		assertArrayEquals(text, tools.decryptByDES(key, tools.encryptToDES(key, text, rule), rule));
		assertArrayEquals(text,
				tools.base64ToDecryptDes(key, tools.encryptDesToBase64(key, text, rule), rule));
		// without padding the text is zero-filled to 32 bytes, and the zeros come back
		byte[] filled = Arrays.copyOf(text, 32);
		assertArrayEquals(filled, tools.decryptByDESNoPadding(key,
				tools.encryptToDESNoPadding(key, text, rule), rule));
		assertArrayEquals(filled, tools.base64ToDecryptDesNoPadding(key,
				tools.encryptDesToBase64NoPadding(key, text, rule), rule));
	}

	@Test
	public void decryptMD5Base64ChecksTheKeysCharacters() {
		String payload = Base64.encodeBase64String(text);
		String md5 = tools.str2md5("secret");
		// decryptMD5Base64 expects eight runs of l - 1 base64 characters, each preceded by the MD5
		// character at index 3, 7, and so on up to 31, then the rest. For 20 bytes the base64 has
		// 28 characters, so l is 4: eight runs of 3, plus 4 left over.
		int l = payload.length() / 8 + 1;
		StringBuilder info = new StringBuilder();
		for (int i = 0; i < 8; i++)
			info.append(md5.charAt(i * 4 + 3)).append(payload, i * (l - 1), (i + 1) * (l - 1));
		info.append(payload.substring(8 * (l - 1)));
		assertArrayEquals(text, tools.decryptMD5Base64("secret", info.toString()));
		// Another key's MD5 characters do not match, giving null.
		assertNull(tools.decryptMD5Base64("other", info.toString()));
	}

	@Test
	public void md5AndSecurityCode() {
		// The MD5 comes back as uppercase hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", tools.str2md5("abc"));
		// (1 + 2 + 3 + 4 - 4) * 2 = 12
		assertTrue(tools.checkSecurityCode("1234", "C"));
		assertFalse(tools.checkSecurityCode("1234", "D"));
	}

	@Test
	public void zipAndGzipRoundTrips() {
		assertArrayEquals(text, tools.unzip(tools.zip(text)));
		assertArrayEquals(text, tools.ungzip(tools.gzip(text)));
	}
}
