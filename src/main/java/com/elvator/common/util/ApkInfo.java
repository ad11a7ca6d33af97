/*
 * Reads an APK's package name through the package manager and its size from the file system.
 */
package com.elvator.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/** An APK file's package name (read by the package manager) and size. */
public class ApkInfo
{

    private String packageName;
    private long size;

    public static ApkInfo parse(Context context, String path)
    {
        ApkInfo info = new ApkInfo();
        // null when the file is no APK the package manager can read
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (packageInfo != null)
            info.packageName = packageInfo.packageName;
        // File.length returns 0 for a missing file, so parse still returns an object, with a null
        // package name.
        info.size = new File(path).length();
        return info;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public long getSize()
    {
        return size;
    }
}
