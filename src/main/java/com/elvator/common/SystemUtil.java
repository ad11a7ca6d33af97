/*
 * Device and system helpers: the market address, the external storage root, a device label, and
 * handing a downloaded APK to the system installer.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class SystemUtil
{

    /** 应用市场地址；系统属性 market.url 可改指别的市场（如本机的 com.elvator.market.MarketServer） */
    public static String getMarketUrl()
    {
        // The system property, when set, overrides the built-in default address.
        return System.getProperty("market.url", "http://appstore.example/market/getfullurl.do");
    }

    /** 外部存储根目录 */
    public static File getRootDir(Context context)
    {
        return Environment.getExternalStorageDirectory();
    }

    /** 厂商_型号_品牌，如 GiONEE_W900_GiONEE */
    public static String getDeviceModel()
    {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.BRAND;
    }

    /** 把存储根目录下 下载/apkName 交给系统安装程序，flags 加在 Intent 上 */
    public static void installApk(Context context, String apkName, int flags)
    {
        // The APK is expected in the 下载 folder under the external storage root.
        File file = new File(getRootDir(context), "下载/" + apkName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK among these flags to
        // start the installer.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
