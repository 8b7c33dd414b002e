/*
 * Produces an SHA1withRSA signature. The Base64 private key is decoded into a PKCS8 spec, and the
 * content is signed as UTF-8 bytes. Any failure, such as a malformed key, is printed and yields
 * null, so callers must check for null.
 */
package com.lanvania.zonggou.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	/** 用 PKCS8 格式（Base64）的 RSA 私钥对 content 做 SHA1withRSA 签名，返回 Base64；失败返回 null */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP returns the signature as one line of Base64 with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
