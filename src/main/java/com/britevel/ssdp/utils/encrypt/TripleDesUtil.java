package com.britevel.ssdp.utils.encrypt;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtil {

	/**
	 * 私有化构造器，不允许外部生成实例
	 * 
	 */
	private TripleDesUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * 模运算偏移量 8字节
	 */
	public static final String MSG_OFFSET = "12345678";
	
	public static final String STORE_OFFSET = "ssdp8765";
	
	/**
	 * DES_CBC加密
	 * 
	 * @param msg
	 * @param keyStr
	 * @return
	 * @throws Exception
	 */
	public static String DES_CBC_Encrypt(String msg,String keyStr) throws Exception{
		return DES_CBC_Encrypt(msg, keyStr, MSG_OFFSET);
	}
	
	/**
	 * DES_CBC解密
	 * 
	 * @param msg
	 * @param keyStr
	 * @return
	 * @throws Exception
	 */
	public static String DES_CBC_Decrypt(String msg,String keyStr) throws Exception{
		return DES_CBC_Decrypt(msg, keyStr, MSG_OFFSET);
	}
	
	

	/**
	 * 生成密钥 (DESede, 168位)
	 * 
	 * @return byte[] 二进制密钥
	 */
	public static byte[] initKey() throws NoSuchAlgorithmException {
		// 实例化密钥生成器
		KeyGenerator kg = KeyGenerator.getInstance("DESede");
		// 初始化密钥生成器
		kg.init(168);
		// 生成密钥
		SecretKey secretKey = kg.generateKey();
		// 获取二进制密钥编码形式
		return secretKey.getEncoded();
	}
	
	/**
	 * DES_CBC 加密
	 * 
	 * Base64编码
	 * 
	 * @param msg 待加密的字符串
	 * @param keyStr 密钥
	 * @param offsetValStr 模运算偏移量值
	 * @return String 加密后的字符串
	 * @throws Exception
	 */
	public static String DES_CBC_Encrypt(String msg,String keyStr, String offsetValStr) throws Exception {
		if(msg==null){
			return null;
		}
		String key;
		if(keyStr.length() > 24){
			key = keyStr.substring(0, 24);
		}else{
			key = keyStr;
		}
		// base64编码
		String base64Msg = Base64.encodeToString(
				encrypt(msg.getBytes("utf-8"), key.getBytes("utf-8"), offsetValStr),
				Base64.NO_WRAP);

		return base64Msg;
	}
	
	/**
	 * DES_CBC 解密
	 * 
	 * Base64解码
	 * 
	 * @param base64Msg 待解密的字符串
	 * @param keyStr 密钥
	 * @param offsetValStr 模运算偏移量值
	 * @return String 解密后的字符串
	 * @throws Exception
	 */
	public static String DES_CBC_Decrypt(String base64Msg,String keyStr, String offsetValStr) throws Exception {
		if(base64Msg==null){
			return null;
		}
		String key;
		if(keyStr.length() > 24){
			key = keyStr.substring(0, 24);
		}else{
			key = keyStr;
		}
		// base64解码
		byte[] msg = decrypt(Base64.decode(base64Msg, Base64.NO_WRAP), key.getBytes("utf-8"), offsetValStr);
		return new String(msg,"utf-8");
	}

	/**
	 * 加密
	 * 
	 * @param src 加密原文
	 * @param key 密钥
	 * @param offsetValStr 模运算偏移量值
	 * @return 加密后的内容
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] src, byte[] key,String offsetValStr) throws Exception {
		
		// 实例化密钥材料
		SecretKey deskey = new SecretKeySpec(key, "DESede");
		
		// 实例化加解密组件
		Cipher c1 = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		
		// 初始化，设置为加密模式
		IvParameterSpec offset = new IvParameterSpec(offsetValStr.getBytes());
		c1.init(Cipher.ENCRYPT_MODE, deskey, offset);
		
		return c1.doFinal(src);
	}

	/**
	 * 解密
	 * 
	 * @param src 密文
	 * @param key 密钥
	 * @param offsetValStr 模运算偏移量值
	 * @return 解密后的内容
	 */
	public static byte[] decrypt(byte[] src, byte[] key, String offsetValStr) throws Exception {
		
		// 实例化密钥材料
		SecretKey deskey = new SecretKeySpec(key, "DESede");
		
		// 实例化加解密组件
		Cipher c1 = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		
		// 初始化，设置为解密模式
		IvParameterSpec offset = new IvParameterSpec(offsetValStr.getBytes());
		c1.init(Cipher.DECRYPT_MODE, deskey, offset);
		
		return c1.doFinal(src);
	}
}
