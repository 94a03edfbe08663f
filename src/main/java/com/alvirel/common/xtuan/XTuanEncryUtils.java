/*
 * Groups the crypto steps of a persistent connection: DES for data under a session key, RSA with a
 * private key to recover that key, and Base64 for transport. The DES methods wrap any failure in
 * an IllegalStateException, while encryptRSA passes its exceptions through.
 */
package com.alvirel.common.xtuan;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 长连接协议的加解密：DES（会话密钥）、RSA（私钥解出服务器下发的会话密钥）、Base64。
 */
public class XTuanEncryUtils {

	public static byte[] encryptDES(byte[] data, String key) {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decryptDES(byte[] data, String key) {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, String key) {
		try {
			// ECB with PKCS5 padding makes the output a multiple of 8 bytes; for example, 13 bytes
			// encrypt to 16.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey(key))));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("DES failed", e);
		}
	}

	private static byte[] desKey(String key) throws Exception {
		byte[] k = new byte[8];
		byte[] src = (key == null ? "" : key).getBytes("UTF-8");
		// Uses the first 8 UTF-8 bytes of the key. A shorter key is padded with zero bytes and a
		// longer one is cut, so keys that differ only after byte 8 act the same.
		System.arraycopy(src, 0, k, 0, Math.min(8, src.length));
		return k;
	}

	/**
	 * 服务器用客户端公钥加密的会话密钥材料（Base64）经私钥（Base64的PKCS8）处理，得到会话密钥
	 */
	public static String encryptRSA(String data, String privateKey) throws Exception {
		// Decrypts: the PKCS8 private key and the data both arrive as Base64, and the plaintext is
		// read back as UTF-8.
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
	}

	public static byte[] Base64Encode(byte[] data) {
		// The basic encoder adds no line breaks.
		return Base64.getEncoder().encode(data);
	}

	public static byte[] Base64Decode(byte[] data) {
		// The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
		// input decodes as well.
		return Base64.getMimeDecoder().decode(data);
	}
}
