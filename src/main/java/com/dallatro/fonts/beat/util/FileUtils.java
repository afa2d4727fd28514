/*
 * Helpers for creating a directory path and for building file names from the current time plus a
 * random five-digit suffix.
 */
package com.dallatro.fonts.beat.util;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {

    /**
     * 创建目录
     * @param fileDirectory 路径
     * @return 创建结果
     */
    public static boolean createDirectory(String fileDirectory) {
        boolean createSuccess;
        File fileDir = new File(fileDirectory);
        // The result is true only when mkdirs creates something; a path that is already a
        // directory returns false, so false does not mean the directory is missing.
        if (!fileDir.exists()) {
            createSuccess = fileDir.mkdirs();
        } else if (fileDir.isFile()) {
            createSuccess = fileDir.mkdirs();
        } else{
            createSuccess = false;
        }
        return createSuccess;
    }

    public static String createTimeFileName() {
        return createFileName("yyyyMMdd_HHmmss");
    }

    /**
     * 创建文件名
     * @param pattern 日期格式
     * @return 文件名
     */
    public static String createFileName(String pattern) {
        // A null or empty pattern falls back to yyyyMMdd. createTimeFileName gives names shaped
        // yyyyMMdd_HHmmss, then an underscore and five digits.
        String dateFormatPattern = TextUtils.isEmpty(pattern) ? "yyyyMMdd" : pattern;
        // Locale.CHINA fixes any locale-dependent text the pattern may produce.
        SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String timeStampString = format.format(date);
        Random nameRandom = new Random();
        // nextDouble() is in [0, 1), so the suffix is always five digits from 10000 to 99999.
        // For example, 0.5 gives 55000.
        int nameSuffix = (int) (nameRandom.nextDouble() * 90000) + 10000;
        return timeStampString + "_" + nameSuffix;
    }

}
