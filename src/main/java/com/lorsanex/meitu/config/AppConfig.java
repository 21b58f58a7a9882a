/*
 * Holds process-wide settings in static fields: display metrics that start at zero until assigned
 * elsewhere, a photo folder under the external storage root, and a shared timestamp pattern with
 * underscores between fields.
 */
package com.lorsanex.meitu.config;

import android.os.Environment;

import java.text.SimpleDateFormat;

/**
 * 应用程序配置类
 */
public final class AppConfig {

    public static float density = 0;
    public static int maxWidth = 0;
    public static int maxHeight = 0;

    /**
     * 存放照片的默认路径
     */
    public static final String albumDir = new StringBuilder()
            .append(Environment.getExternalStorageDirectory().getAbsolutePath())
            .append("/" + "PhotoStudio" + "/").toString();

    /**
     * 时间戳格式化
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
            "yyyy_MM_dd_HH_mm_ss");

}
