/*
 * Loads RSA keys from Base64 text and encrypts or decrypts data in chunks that each fit one RSA
 * operation. Both cipher methods create a fresh Cipher, then pass the data and a chunk size to
 * doBlocks, which joins the output of each chunk. Encryption uses chunks of the padded plaintext
 * limit, and each produces one modulus-length block. That block length is exactly the chunk size
 * used for decryption.
 */
package com.aldenex.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 加解密（RSA/ECB/PKCS1Padding）。长文本分块处理：每块明文最多为密钥字节数减 11，每块密文为密钥字节数。
 */
public class RSAUtils {
	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 从 Base64 文本（X.509）加载公钥
	 */
	public static PublicKey loadPublicKey(String keyStr) throws Exception {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped key text still decodes.
		byte[] bytes = Base64.getMimeDecoder().decode(keyStr);
		return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(bytes));
	}

	/**
	 * 从 Base64 文本（PKCS#8）加载私钥
	 */
	public static PrivateKey loadPrivateKey(String keyStr) throws Exception {
		byte[] bytes = Base64.getMimeDecoder().decode(keyStr);
		return KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(bytes));
	}

	/**
	 * 用公钥加密 UTF-8 文本
	 */
	public static byte[] encryptPublicKey(String text, PublicKey key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return doBlocks(cipher, text.getBytes("UTF-8"), keyBytes(key) - 11);
	}

	/**
	 * 用私钥解密为 UTF-8 文本
	 */
	public static String decryptPrivateKey(byte[] data, PrivateKey key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(doBlocks(cipher, data, keyBytes(key)), "UTF-8");
	}

	private static int keyBytes(Key key) {
		// Rounds the modulus bit length up to whole bytes. A 1024-bit key gives (1024 + 7) / 8 =
		// 128, so encryption chunks are 117 bytes.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private static byte[] doBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += blockSize) {
			// The last chunk may be shorter. doFinal returns the cipher to its initialized state,
			// so the same cipher serves every chunk.
			out.write(cipher.doFinal(data, i, Math.min(blockSize, data.length - i)));
		}
		return out.toByteArray();
	}
}
