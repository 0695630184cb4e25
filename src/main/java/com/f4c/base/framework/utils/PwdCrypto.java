package com.f4c.base.framework.utils;

import java.security.MessageDigest;

/**
 * password crypto
 */
public class PwdCrypto {

    private static final String digest_type = "MD5";

    /**
     * 密码加密
     * @return MD5 digest as concatenated decimal byte values, or null for null or empty input
     */
    public static String encrypt(String password) throws Exception {
    	String strM5 = null;
    	if(password != null && !"".equals(password)){
	    	// Uses the platform default charset, so digests of non-ASCII passwords depend on it.
	    	byte[] password_b = password.getBytes();
	    	MessageDigest md5 = MessageDigest.getInstance(digest_type);
	    	md5.reset();
	    	md5.update(password_b);
	    	byte[] result = md5.digest();
			int val[] = new int[result.length];
	        for (int i = 0; i < result.length; i++)
	            val[i] = (result[i] & 0xff);
	        StringBuffer buf = new StringBuffer("");
	        for (int i = 0; i < val.length; i++)
	            buf.append(val[i]);
	        strM5 = buf.toString();
    	}
        return strM5;
    }
	
}
