/*
 * Helpers for exchanging data with a server: AES in CBC mode with PKCS5 or zero padding, each
 * optionally wrapped in Base64, MD5 hex digests, a checked string unpacking, a hex checksum test,
 * and zip/gzip packing of byte arrays. Cipher and compression methods catch every exception, print
 * it and return null, so callers must test the result for null. A key from getKey and a 16-byte IV
 * are what the cipher methods expect.
 */
package com.selvazo.nbgame.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SecurityTools {
	public static Boolean Security = true;

	/**
	 * Wraps the raw bytes as an AES key; the cipher accepts only 16, 24 or 32 bytes, and any other
	 * length makes the cipher methods return null.
	 */
	public Key getKey(byte[] keyRule) {
		Key key = new SecretKeySpec(keyRule, "AES");
		return key;
	}

	/**
	 * Uses AES/CBC/PKCS5Padding, so output is padded to whole 16-byte blocks: 20 input bytes give
	 * 32 cipher bytes, and 16 give 32.
	 */
	public byte[] encryptToDES(Key key, byte[] sInfo, byte[] keyRuleIv) {
		String algorithm = "AES/CBC/PKCS5Padding"; // 算法
		IvParameterSpec parameterSpec = new IvParameterSpec(keyRuleIv);
		byte[] cipherByte = null;
		try {
			// 加密，解密类Cipher
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);// 初始化
			cipherByte = cipher.doFinal(sInfo);// 加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cipherByte;
	}
	

	public byte[] encryptToDESNoPadding(Key key, byte[] sInfo, byte[] keyRuleIv) {
		String algorithm = "AES/CBC/NoPadding"; // 算法
		IvParameterSpec parameterSpec = new IvParameterSpec(keyRuleIv);
		byte[] cipherByte = null;
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			int blockSize = cipher.getBlockSize();

			byte[] dataBytes = sInfo;

			int plaintextLength = dataBytes.length;
			// NoPadding needs whole blocks, so the input is extended with zero bytes: 20 bytes
			// become 32, with 12 zeros at the end; a decryptor gets those zeros back and must
			// strip them itself.
			if (plaintextLength % blockSize != 0) {
				plaintextLength = plaintextLength
						+ (blockSize - (plaintextLength % blockSize));
			}

			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
			cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);// 初始化
			cipherByte = cipher.doFinal(plaintext);// 加密

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cipherByte;
	}
	
	public byte[] encryptDesToBase64(Key key, byte[] sInfo, byte[] keyRuleIv) {
		byte[] content = Base64.encodeBase64(encryptToDES(key, sInfo, keyRuleIv));
		return content;
	}
	
	public byte[] encryptDesToBase64NoPadding(Key key, byte[] sInfo,
			byte[] keyRuleIv) {
		byte[] content = Base64.encodeBase64(encryptToDESNoPadding(key, sInfo,
				keyRuleIv));
		return content;
	}

	/**
	 * Checks and unpacks a URL-encoded string: eight of its characters must equal eight hex digits
	 * taken from the MD5 of p_key, and the remaining characters are Base64-decoded; a mismatch
	 * returns null.
	 */
	public byte[] decryptMD5Base64(String p_key, String p_info) {
	
		String a,a_c;
		int l;
		String md5 = str2md5(p_key);
		a_c="";
		
		// Takes characters 3, 7, 11, ... 31 of the 32-character MD5 hex string, one from each
		// group of four.
		for (int i = 1; i <= 8; i++) {
			a_c = a_c + md5.substring(i * 4 - 1, i * 4);
		}
		
		try {
			p_info = URLDecoder.decode(p_info,"UTF-8");
		} catch (Exception e1) {
			
			e1.printStackTrace();
		}
		
		// The decoded text is read as eight segments of length l, each a check character followed
		// by l-1 payload characters, plus any tail after 8*l. For length 40, l = 32/8 + 1 = 5:
		// check characters at 0, 5, ..., 35 and four payload characters from each segment. Text
		// shorter than 8 characters makes substring throw.
		l = (p_info.length() - 8) / 8 + 1;
		a = "";
		p_key = "";
		for (int i = 0; i < 8; i++) {
			a = a + p_info.substring(i * l, i * l + 1);
			p_key = p_key + p_info.substring(i * l + 1, (i + 1) * l);
		}
		p_key = p_key + p_info.substring(l * 8);
		// Case-sensitive comparison against the uppercase hex digits from str2md5.
		if (a_c.equals(a)) {
			return Base64.decodeBase64(p_key);
		} else {
			return null;
		}
	}
	
	/**
	 * Reverses encryptToDES with the same key and IV; wrong padding or key makes doFinal throw,
	 * which yields null.
	 */
	public byte[] decryptByDES(Key key, byte[] sInfo, byte[] keyRuleIv) {
		String algorithm = "AES/CBC/PKCS5Padding"; // 算法

		IvParameterSpec parameterSpec = new IvParameterSpec(keyRuleIv);

		byte[] cipherByte = null;
		try {
			// 加密，解密类Cipher
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);// 初始化
			cipherByte = cipher.doFinal(sInfo);// 解密
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cipherByte;
	}
	
	public byte[] decryptByDESNoPadding(Key key, byte[] sInfo, byte[] keyRuleIv) {
		String algorithm = "AES/CBC/NoPadding"; // 算法
		IvParameterSpec parameterSpec = new IvParameterSpec(keyRuleIv);
		byte[] cipherByte = null;
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			int blockSize = cipher.getBlockSize();

			byte[] dataBytes = sInfo;

			int plaintextLength = dataBytes.length;
			// Zero-extends ciphertext that is not whole blocks before decrypting; the plaintext
			// keeps any zero padding the encryptor added.
			if (plaintextLength % blockSize != 0) {
				plaintextLength = plaintextLength
						+ (blockSize - (plaintextLength % blockSize));
			}

			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

			cipher.init(Cipher.DECRYPT_MODE, key, parameterSpec);// 初始化
			cipherByte = cipher.doFinal(plaintext);// 解密

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cipherByte;
	}

	public byte[] base64ToDecryptDes(Key key, byte[] sInfo, byte[] keyRuleIv) {
		byte[] bytes = decryptByDES(key,
				Base64.decodeBase64(sInfo), keyRuleIv);
		return bytes;
	}

	public byte[] base64ToDecryptDesNoPadding(Key key, byte[] sInfo,
			byte[] keyRuleIv) {
		byte[] bytes = decryptByDESNoPadding(key,
				Base64.decodeBase64(sInfo), keyRuleIv);
		return bytes;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
	 * characters, or "" if MD5 is unavailable.
	 */
	public String str2md5(String m_mac) {
		String m_md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(m_mac.getBytes());
			m_md5 = byte2hex(md.digest());
		} catch (NoSuchAlgorithmException ns) {
			ns.printStackTrace();
		}
		return m_md5;
	}

	private String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";

		for (int n = 0; n < b.length; n++) {
			// Masking with 0xff turns a negative byte into 0..255, and single digits get a leading
			// zero, so each byte yields exactly two characters.
			stmp = Integer.toHexString(b[n] & 0xff);
			if (stmp.length() == 1) {
				hs += ("0" + stmp);
			} else {
				hs += stmp;
			}
		}
		return hs.toUpperCase();
	}

	/**
	 * Seed is the first 16 hex characters of the MD5 of the current time in milliseconds written
	 * in decimal, so it changes each millisecond.
	 */
	public String getNextSeed() {
		Date dt = new Date();
		long nowtime = dt.getTime();
		String seed = str2md5(String.valueOf(nowtime)).substring(0, 16);
		return seed;
	}

	/**
	 * Sums every hex digit of mac_code, drops the last digit, multiplies by the second digit and
	 * compares its uppercase hex form. For "1A2B": 1+10+2+11 = 24, minus 11 gives 13, times 10
	 * gives 130 = "82". Non-hex characters or fewer than two characters throw.
	 */
	public boolean checkSecurityCode(String mac_code, String security_code) {
		int i = 0;
		int a = 0;
		for (i = 0; i < mac_code.length(); i++) {
			a = a + Integer.parseInt(mac_code.substring(i, i + 1), 16);
		}
		a = a
				- Integer.parseInt(mac_code.substring(mac_code.length() - 1,
						mac_code.length()), 16);
		String hexCode = Integer.toHexString(a
				* Integer.parseInt(mac_code.substring(1, 2), 16)).toUpperCase();

		if (!hexCode.equals(security_code))
			return false;

		return true;
	}

	public byte[] zip(byte[] p_bytes) {
		byte[] dataBytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			ZipOutputStream zos = new ZipOutputStream(
					new BufferedOutputStream(bos));
			// Stores the data as the single entry "c"; unzip reads only the first entry.
			ZipEntry zentry = new ZipEntry("c");

			zos.putNextEntry(zentry);

			zos.write(p_bytes);

			zos.closeEntry();

			zos.closeEntry();

			// Closing writes the zip directory and flushes the buffered stream, so toByteArray has
			// to come after it.
			if (zos != null)
				zos.close();
			dataBytes = bos.toByteArray();
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataBytes;
	}

	public byte[] gzip(byte[] p_bytes) {
		byte[] dataBytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			GZIPOutputStream zos = new GZIPOutputStream(
					new BufferedOutputStream(bos));

			zos.write(p_bytes);

			// finish writes the gzip trailer, and close flushes the buffer before the bytes are
			// taken.
			zos.finish();

			if (zos != null)
				zos.close();
			dataBytes = bos.toByteArray();
			bos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataBytes;
	}

	public byte[] unzip(byte[] p_bytes) {
		byte[] dataBytes = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(p_bytes);
			ZipInputStream zis = new ZipInputStream(bis);
			// Positions the stream on the first entry; any later entries are ignored.
			zis.getNextEntry();

			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int n;
			// read returns -1 at the end of the data, which ends the loop.
			while ((n = zis.read(buffer)) > 0) {
				bos.write(buffer, 0, n);
			}

			zis.close();

			bis.close();

			dataBytes = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataBytes;
	}

	public byte[] ungzip(byte[] p_bytes) {
		byte[] dataBytes = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(p_bytes);
			GZIPInputStream zis = new GZIPInputStream(bis);

			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int n;
			while ((n = zis.read(buffer)) > 0) {
				bos.write(buffer, 0, n);
			}

			zis.close();

			bis.close();

			dataBytes = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataBytes;
	}
}
