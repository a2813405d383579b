/*
 * MD5 hashing helpers that return the digest as lowercase hex, plus a converter from hex back to
 * bytes. The string, Base64 and file variants each feed bytes to MessageDigest and pass the digest
 * to byteArrayToHexString. On a caught failure the string and Base64 variants return null, while
 * the file variant returns an empty string.
 */
package acore.tools;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {

	private static final String HEX_DIGITS[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 转换字节数组为16进制字串
	 * 
	 * @param b 字节数组
	 * @return 16进制字串
	 */
	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int value = b[i];
			// Java bytes are signed, so -1 becomes 255 and prints as ff; every byte gives exactly
			// two digits, and 10 gives 0a.
			if (value < 0)
				value += 256;
			int d1 = value / 16;
			int d2 = value % 16;
			resultSb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
		}
		return resultSb.toString();
	}

    public static byte[] hexStringtoByteArray(String hexString) {
        // Odd lengths yield null; each pair of characters, upper or lower case, makes one byte.
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte bytes[] = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() - 1; i += 2) {
            char char1 = hexString.charAt(i);
            char char2 = hexString.charAt(i + 1);
            char1 = Character.toLowerCase(char1);
            char2 = Character.toLowerCase(char2);
            int intValue;
            if(char1 <= '9'){
                intValue = (char1 - '0');
            } else {
                intValue = (char1 - 'a' + 10);
            }
            intValue *= 16;
            if(char2 <= '9'){
                intValue += (char2 - '0');
            } else {
                intValue += (char2 - 'a' + 10);
            }
            // Values above 127 wrap to the signed byte range, so "ff" gives 255 and is stored as
            // -1.
            if (intValue > 127) {
                intValue -= 256;
            }
            bytes[i / 2] = (byte)intValue;
        }
        return bytes;
    }

	/**
	 * MD5编码
	 * 
	 * @param origin 原始字符串
	 * @return 经过MD5加密之后的结果
	 */
	public static String encode(String origin) {
		String resultString = null;
		try {
			// A null origin throws here and is caught, so the method returns null; getBytes uses
			// the platform default charset.
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
		} catch (Exception ex) {
		}
		return resultString;
	}

	/**
	 * 对Base64解码后的内容做MD5编码
	 * 
	 * @param content_base64 Base64字串
	 * @return 经过MD5加密之后的结果
	 */
	public static String encodeBase64String(String content_base64) {
		// The decode runs outside the try, so malformed Base64 reaches the caller as an exception.
		byte[] bytes = Base64.decode(content_base64, Base64.DEFAULT);
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = byteArrayToHexString(md.digest(bytes));
		} catch (Exception ex) {
		}
		return resultString;
	}

	/**
	 * MD5编码文件
	 * 
	 * @param origin 原始文件
	 * @return 经过MD5加密之后的结果
	 */
	public static String encode(File origin) {
		if (origin == null)
			return "";

		String resultString = null;
		FileInputStream reader = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			reader = new FileInputStream(origin);
			byte[] buffer = new byte[1024];
			// Reads 1024-byte chunks until read returns -1 at end of file; any read error yields
			// an empty string.
			while (true) {
				int length = reader.read(buffer);
				if (length > 0) {
					md.update(buffer, 0, length);
				} else
					break;
			}
			resultString = byteArrayToHexString(md.digest());
		} catch (Exception ex) {
			resultString = "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}

		return resultString;
	}
}
