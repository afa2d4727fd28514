package com.dallatro.fonts.beat.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Media helpers. One asks MediaScannerConnection to index a file and then broadcasts a scan intent
 * carrying the URI the scanner returns. The other formats a duration in milliseconds as minutes
 * and seconds.
 */
public class MediaUtils {

    /**
     * 扫描文件，让媒体立即获取到文件
     */
    public static void scanMediaFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return;
        // The callback runs after the scan completes, so context is held until then and the
        // broadcast uses the scanner's URI.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, (path, uri) -> {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        });
    }

    public static String formatDuration(long duration) {
        // Example: 125500 ms gives 125 s, then 2 minutes and 5 seconds, shown as 02:05. There is
        // no hours field, so minutes grow past 59.
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

}
