/*
 * Hashes a string with MD5 and writes the sixteen digest bytes as unsigned decimals joined with no
 * separator.
 */
package com.welsara.base.framework.dsUtils;

import java.security.MessageDigest;

public class PwdCrypto {
	/**
	 * 对输入的密码做MD5摘要，返回各字节十进制值拼接成的字符串；空输入返回null。
	 * 
	 */
	public static String encrypt(String str) throws Exception {
		String en_pwd = null;
		if (str == null || "".equals(str)) {
			return en_pwd;
		}
		// Uses the platform default charset, so non-ASCII input can hash differently under another
		// charset.
		byte[] buf = str.getBytes();
		MessageDigest algorithm = MessageDigest.getInstance("MD5");
		algorithm.reset();
		algorithm.update(buf);
		byte[] digest1 = algorithm.digest();

		int digest1_int[] = new int[digest1.length];
		for(int i = 0; i < digest1.length; i++){
			// Masking turns a signed byte such as -1 into 255, so bytes 10 and 255 become "10255".
			digest1_int[i] = digest1[i] & 0xFF;
		}
		StringBuffer SB1 = new StringBuffer("");
		for (int i = 0; i < digest1_int.length; i++) {
			SB1.append(digest1_int[i]);
		}
		en_pwd = SB1.toString();
		return en_pwd;
	}
}
