/*
 * Encrypts UTF-8 text to Base64, and back, with a 64-bit block cipher run over 8-byte blocks.
 * encrypt pads the text with a random header and seven zero bytes, then chains each block through
 * teaEncrypt with the previous plain and cipher blocks. decrypt reverses the chain and strips the
 * header and trailer. Both methods derive four key words from the MD5 of the key string through
 * getKey. A format or key mismatch surfaces as an exception from decrypt.
 */
package com.alvirel.common;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * 请求数据加解密：QQ式TEA（16轮，带随机填充与分组交织），密钥为key的MD5，输出Base64；只用JDK类，服务端也可直接使用。
 */
public class QQCrypterAll {

	private static final int DELTA = 0x9E3779B9;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String encrypt(String plain, String key) throws Exception {
		byte[] data = plain.getBytes("UTF-8");
		int[] k = getKey(key);
		// 填充：首字节低3位记录随机填充长度，之后2字节盐，结尾7个0，总长为8的倍数
		int pad = (data.length + 10) % 8;
		if (pad != 0) {
			pad = 8 - pad;
		}
		byte[] buf = new byte[1 + pad + 2 + data.length + 7];
		byte[] rnd = new byte[1 + pad + 2];
		RANDOM.nextBytes(rnd);
		System.arraycopy(rnd, 0, buf, 0, rnd.length);
		// pad is at most 7, so it fits in the low three bits; the top five bits of the first byte
		// stay random.
		buf[0] = (byte) ((rnd[0] & 0xF8) | pad);
		System.arraycopy(data, 0, buf, rnd.length, data.length);

		byte[] out = new byte[buf.length];
		byte[] prePlain = new byte[8];
		byte[] preCrypt = new byte[8];
		byte[] block = new byte[8];
		// Each block is XORed with the previous cipher block before encryption, and the result is
		// XORed with the previous pre-encryption block. Both start as zeros, and this chaining
		// ties every block to all the blocks before it.
		for (int i = 0; i < buf.length; i += 8) {
			for (int j = 0; j < 8; j++) {
				block[j] = (byte) (buf[i + j] ^ preCrypt[j]);
			}
			byte[] c = teaEncrypt(block, k);
			for (int j = 0; j < 8; j++) {
				c[j] = (byte) (c[j] ^ prePlain[j]);
			}
			System.arraycopy(c, 0, out, i, 8);
			System.arraycopy(block, 0, prePlain, 0, 8);
			System.arraycopy(c, 0, preCrypt, 0, 8);
		}
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String cipher, String key) throws Exception {
		byte[] in = Base64.getDecoder().decode(cipher.trim());
		// Valid input is whole blocks and at least two of them; even empty text pads to 1 + 6 + 2
		// + 0 + 7 = 16 bytes.
		if (in.length < 16 || in.length % 8 != 0) {
			throw new IllegalArgumentException("密文长度错误");
		}
		int[] k = getKey(key);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(in.length);
		byte[] prePlain = new byte[8];
		byte[] preCrypt = new byte[8];
		byte[] block = new byte[8];
		// Mirrors encrypt: prePlain holds the previous decrypted block and preCrypt the previous
		// input block, so each output byte equals the original padded byte.
		for (int i = 0; i < in.length; i += 8) {
			for (int j = 0; j < 8; j++) {
				block[j] = (byte) (in[i + j] ^ prePlain[j]);
			}
			byte[] t = teaDecrypt(block, k);
			for (int j = 0; j < 8; j++) {
				buf.write(t[j] ^ preCrypt[j]);
			}
			System.arraycopy(t, 0, prePlain, 0, 8);
			System.arraycopy(in, i, preCrypt, 0, 8);
		}
		byte[] all = buf.toByteArray();
		// Skips the header. With pad 1, start is 1 + 1 + 2 = 4, and for 16 bytes end is 9, which
		// yields the 5 data bytes.
		int start = 1 + (all[0] & 0x07) + 2;
		int end = all.length - 7;
		// The seven trailing bytes must all be zero; a wrong key or damaged data almost surely
		// fails this check.
		for (int i = end; i < all.length; i++) {
			if (all[i] != 0) {
				throw new IllegalArgumentException("密钥错误或数据损坏");
			}
		}
		if (start > end) {
			throw new IllegalArgumentException("密文格式错误");
		}
		return new String(all, start, end - start, "UTF-8");
	}

	private static int[] getKey(String key) throws Exception {
		// A null key is hashed as empty text, and the 16 MD5 bytes become four big-endian ints.
		byte[] md5 = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
		int[] k = new int[4];
		for (int i = 0; i < 4; i++) {
			k[i] = toInt(md5, i * 4);
		}
		return k;
	}

	private static byte[] teaEncrypt(byte[] b, int[] k) {
		int y = toInt(b, 0), z = toInt(b, 4), sum = 0;
		for (int i = 0; i < 16; i++) {
			// sum grows by DELTA in each of the 16 rounds, and each round mixes both halves with
			// all four key words.
			sum += DELTA;
			y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
		}
		return toBytes(y, z);
	}

	private static byte[] teaDecrypt(byte[] b, int[] k) {
		// Starts from the sum reached after 16 encrypt rounds, which int overflow wraps the same
		// way, and undoes the rounds in reverse order.
		int y = toInt(b, 0), z = toInt(b, 4), sum = DELTA * 16;
		for (int i = 0; i < 16; i++) {
			z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
			y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
			sum -= DELTA;
		}
		return toBytes(y, z);
	}

	private static int toInt(byte[] b, int off) {
		// Big-endian: the byte at off is the most significant.
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	private static byte[] toBytes(int y, int z) {
		return new byte[] { (byte) (y >>> 24), (byte) (y >>> 16), (byte) (y >>> 8), (byte) y,
				(byte) (z >>> 24), (byte) (z >>> 16), (byte) (z >>> 8), (byte) z };
	}
}
