/*
 * Keeps the single Application object in a static field set in onCreate, so getContext() and
 * getInstance() return null until the platform has created it. onCreate sets up the HTTP helper
 * and the ad SDK before any screen runs.
 */
package com.dallatro.fonts.beat;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.dallatro.fonts.beat.ads.AdSdkManager;
import com.dallatro.fonts.beat.util.FileUtils;
import com.dallatro.fonts.beat.util.HttpUtils;

import java.io.File;

public class App extends Application {

    private static App instance;

    public static Context getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * The folder where exported pages are saved, for the system gallery. It is created if missing.
     */
    public String getImageDir() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String dir = new File(pictures, getString(R.string.app_name)).getAbsolutePath();
        // This runs on every call rather than once, so a folder deleted since the last export is
        // made again before the path is handed back.
        FileUtils.createDirectory(dir);
        return dir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpUtils.init(this);
        AdSdkManager.init();
    }
}
