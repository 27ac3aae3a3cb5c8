/*
 * Turns a string into "\U" followed by two hex digits for each byte of its UTF-16 encoding, with
 * the byte-order mark left out.
 */
package com.lanvatia.cube.util;

import java.nio.charset.Charset;

/**
 * 名称: UnicodeUtil / Unicode编码转换工具
 *
 */
public class UnicodeUtil {
  /**
   * 将字符串转换成16进制Unicode字符串(前缀'\\U')
   * @param str 要编码的原字符串
   * @return UnicodeStr 编码的16进制Unicode串 str为null或空串时返回null
   * */
  public static String getUnicode(String str){
    if (null == str || "".equals(str)){
      return null;
    }
    // The "Unicode" charset is UTF-16, whose encoder puts a byte-order mark in front; the two
    // checks below read the byte order from it.
    byte[] data = str.getBytes(Charset.forName("Unicode"));
    StringBuilder sb = new StringBuilder("\\U");
    if (data.length >= 2)
    {
      if (data[0] == (byte)0xFF && data[1] == (byte)0xFE){
        // 小端
        for (int i = data.length - 1; i > 1; i--)
        {
          // h is the byte's high nibble, bits 4 to 6 shifted down plus 8 when the sign bit is set,
          // so 0xA5 gives "a" and "5".
          byte h = (byte) ((data[i] & 0x70) >> 4);
          h += (data[i] >= 0) ? 0 : 8;
          byte l = (byte) (data[i] & 0x0f);

          sb.append(Integer.toHexString(h));
          sb.append(Integer.toHexString(l));
        }
      } else if (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
        // 大端
        for (int i = 2; i < data.length; i++){
          byte h = (byte) ((data[i] & 0x70) >> 4);
          h += (data[i] >= 0) ? 0 : 8;
          byte l = (byte) (data[i] & 0x0f);

          sb.append(Integer.toHexString(h));
          sb.append(Integer.toHexString(l));
        }
      }
    }
    return sb.toString();
  }
}
