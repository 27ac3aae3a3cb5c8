/*
 * Converts between byte arrays and 16-bit samples. bytes2shorts reads each pair high byte first,
 * while shorts2bytes writes each value low byte first; both return null for null or empty input.
 */
package com.lanvatia.cube.util;

/**
 * 名称: NumberUtil / 通用数字转换工具类
 *
 */
public class NumberUtil {
    public static short[] bytes2shorts(byte[] b) {
        if (b != null) {
            int blength = b.length;
            if (blength > 0) {
                short[] ss;
                if (blength % 2 == 0) {
                    //数据长度是2的倍数
                    ss = new short[blength >> 1];
                    for (int i = 0; i < blength; i += 2) {
                        // The shifted byte supplies the high 8 bits and the masked next byte the
                        // low 8 bits: {0x01, 0x02} gives 0x0102 = 258, and {0xFF, 0xFF} gives -256
                        // + 255 = -1.
                        short h = (short) (b[i] << 8);
                        short l = (short) (b[i + 1] & 0xff);
                        ss[i >> 1] = (short) ((h) + (l));
                    }
                } else {
                    //数据长度不是2的倍数
                    ss = new short[(blength >> 1) + 1];
                    for (int i = 0; i < blength; i += 2) {
                        short h = (short) (b[i] << 8);
                        // With an odd length the last byte becomes a high byte with a zero low
                        // byte, so {0x01} gives 0x0100 = 256.
                        short l = i + 1 < blength ? (short) (b[i + 1] & 0xff) :0;
                        ss[i >> 1] = (short) ((h) + (l));
                    }
                }
                return ss;
            }
        }
        return null;
    }

    public static byte[] shorts2bytes(short[] s) {

        if (s != null) {
            int slength = s.length;
            if (slength > 0) {
                byte[] bs = new byte[slength << 1];
                for (int i = 0; i < slength; i++) {
                    short t = s[i];
                    byte h = (byte) ((t & 0xff00) >> 8);
                    byte l = (byte) (t & 0x00ff);
                    // 258 (0x0102) is written as {0x02, 0x01}.
                    bs[i << 1] = l;
                    bs[(i << 1) + 1] = h;
                }
                return bs;
            }
        }
        return null;
    }
}
