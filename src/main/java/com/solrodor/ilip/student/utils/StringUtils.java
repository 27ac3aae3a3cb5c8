/*
 * Stateless static helpers for text checks, byte-size and relative-time formatting, URL encoding,
 * dp-to-pixel conversion, finding this app's process name and reading a start or end offset from a
 * question's audio timing text. getFileLength chains isEmpty, File.length and getFormatSize, and
 * spitTime uses isEmpty on each part it parses.
 */
package com.solrodor.ilip.student.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.solrodor.ilip.student.entity.QuestionInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 判断String字符串是否为空
     *
     * @param str String字符串
     * @return 如果为空字符串，则返回true；否则返回false
     */
    public static boolean isEmpty(Object str) {
        // Starts as true and only the String branch can clear it, so null and any object that is
        // not exactly a String count as empty, as does a String that is blank after trim, such as
        // "  ".
        boolean isempty = true;
        if (null == str) {
            isempty = true;
        } else if (str.getClass() == String.class) {
            String string = (String) str;

            string = string.trim();

            if (null == string || string.length() <= 0) {
                isempty = true;
            } else {
                isempty = false;
            }
        }

        if (isempty) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Divides by 1024 at each step and stops at the first unit whose next-unit value is under 1;
     * K, M and G are rounded half-up to two places. Example: 1536 gives 1.5 KB and under 1 MB, so
     * "1.50K"; exactly 1024 stays in the byte branch because kiloByte is not above 1, giving
     * "1024.0B".
     */
    public static String getFormatSize(double size) {
        String fileSize = "0B";
        if (size <= 0) {
            fileSize = "0B";
        } else {
            double kiloByte = size / 1024;
            if (kiloByte <= 1) {
                fileSize = size + "B";
            } else {
                double megaByte = (kiloByte / 1024);
                if (megaByte < 1) {
                    BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                    fileSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
                } else {
                    double gigaByte = (megaByte / 1024);
                    if (gigaByte < 1) {
                        BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                        fileSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
                    } else {
                        double teraBytes = (gigaByte / 1024);
                        if (teraBytes < 1) {
                            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                            fileSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
                        } else {
                            BigDecimal result4 = new BigDecimal(teraBytes);
                            fileSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
                        }
                    }
                }
            }
        }
        return fileSize;
    }

    /**
     * Returns null for a blank path or a file that does not exist; otherwise returns the
     * getFormatSize text of the file's length in bytes.
     */
    public static String getFileLength(String fileAbs) {
        String fileLength = null;
        if (!StringUtils.isEmpty(fileAbs)) {
            File file = new File(fileAbs);
            if (file.exists()) {
                long fileSize = file.length();
                fileLength = StringUtils.getFormatSize(fileSize);
            }
        }
        return fileLength;
    }

    /**
     * Returns the text after the last dot, without the dot, so "a/b.mp3" gives "mp3"; a blank path
     * or a path with no dot gives "".
     */
    public static String getFileType(String filePath) {
        if (!StringUtils.isEmpty(filePath) && filePath.contains(".")) {
            return filePath.substring(filePath.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    /**
     * Buckets by elapsed milliseconds, not calendar days: under 24 hours is today (今天), 24 to 48
     * hours yesterday (昨天), 48 to 72 hours the day before (前天), each with HH:mm, and older stamps
     * show yy-MM-dd. Example: a stamp 30 hours old gives 昨天 plus its time. A stamp of 0 or less
     * gives "".
     */
    public static String getListTime(long date) {
        String strTime = "";
        if (date <= 0) {
            strTime = "";
        } else {
            long day = 1000 * 60 * 60 * 24;

            long time = (System.currentTimeMillis() - date);

            if (day * 3 > time && time >= day * 2) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                strTime = "前天 " + sdf.format(new Date(date));
            } else if (day * 2 > time && time >= day) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                strTime = "昨天 " + sdf.format(new Date(date));
            } else if (day > time) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                strTime = "今天 " + sdf.format(new Date(date));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                strTime = sdf.format(new Date(date));
            }
        }
        return strTime;
    }

    public static String propString(String proString, String defaultValue) {
        if (TextUtils.isEmpty(proString)) {
            return defaultValue;
        }
        return proString;
    }

    /**
     * Uses URL form encoding, so a space becomes '+'; the result is null only when the UTF-8
     * encoding is rejected.
     */
    public static String encodeToUTF8(String content) {
        String newContent = null;
        try {
            newContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return newContent;
    }

    public static boolean isNumeric(String str) {
        //判断是否为整数
        Pattern pattern = Pattern.compile("[0-9]*");
        // matches() needs the whole string to fit the pattern, and because of the * the empty
        // string counts as numeric; signs and decimal points do not.
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 1dp at
        // density 2.625 gives 3.125, so 3.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }

    /**
     * Reads the first audio entry, expected in the form "[mm:ss:hh,mm:ss:hh]|...", and returns the
     * start or end mark in milliseconds; it returns 0 when there is no '|' after the first
     * character or the first part is empty.
     */
    public static int spitTime(QuestionInfo questionInfo, boolean isStart) {
        int timeInter = 0;
        String time = questionInfo.getAudio().get(0);
        if (!isEmpty(time) && time.indexOf("|") > 0) {
            String[] parts = time.split("\\|");
            if (!isEmpty(parts[0])) {
                String range = parts[0].replace("[", "").replace("]", "");
                String[] split = range.split(",");

                String[] strings;
                if (isStart) {
                    strings = split[0].split(":");
                } else {
                    strings = split[1].split(":");
                }
                String min = "0";
                if (!isEmpty(strings[0])) {
                    if (strings[0].substring(0, 1).equalsIgnoreCase("0")) {
                        min = strings[0].substring(1, strings[0].length());
                    } else {
                        min = strings[0];
                    }
                }
                String s = "0";
                if (!isEmpty(strings[1])) {
                    if (strings[1].substring(0, 1).equalsIgnoreCase("0")) {
                        s = strings[1].substring(1, strings[1].length());
                    } else {
                        s = strings[1];
                    }
                }
                String hundredths = "0";
                if (!isEmpty(strings[2])) {
                    if (strings[2].substring(0, 1).equalsIgnoreCase("0")) {
                        hundredths = strings[2].substring(1, strings[2].length());
                    } else {
                        hundredths = strings[2];
                    }
                }

                // Minutes and seconds become milliseconds, and the third field counts hundredths,
                // so it is multiplied by 10. Example: "[01:05:50,01:10:00]|x" gives a start of
                // (1*60+5)*1000+50*10 = 65500 and an end of 70000.
                timeInter = (Integer.valueOf(min) * 60 + Integer.valueOf(s)) * 1000 + Integer.valueOf(hundredths) * 10;
                return timeInter;
            }
        }
        return timeInter;
    }
}
