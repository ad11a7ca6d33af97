/*
 * Checks a market server for a newer build of this app and offers it. checkUpdate runs CheckTask
 * off the main thread; it posts the app id and package name, compares the reply's versionCode with
 * the installed one, and stores the download address in downloadUrl. onPostExecute then opens
 * DialogActivity with request code 1000, and the owning activity must call onConfirmed when that
 * returns RESULT_OK.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 检查应用市场中本应用的新版本：有更新的版本时弹出 DialogActivity（请求码 1000），
 * 用户确认后（onConfirmed）把新版本的下载地址交给系统下载安装。
 */
public class AppUpdater
{

    private final String appName;
    private final String appId;
    private final Activity activity;
    /** 新版本的下载地址，检查到新版本后才有 */
    private String downloadUrl;

    public AppUpdater(String appName, String appId, Activity activity)
    {
        this.appName = appName;
        this.appId = appId;
        this.activity = activity;
    }

    /** 在后台询问市场；市场版本号高于已安装的版本时提示更新，否则（或无应答时）什么也不做 */
    public void checkUpdate()
    {
        new CheckTask().execute();
    }

    /** 用户确认更新（请求码 1000 返回 RESULT_OK） */
    public void onConfirmed()
    {
        // Needs downloadUrl, which is set only once CheckTask found a newer version, so call it
        // only from the 1000 result.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }

    private class CheckTask extends AsyncTask<Void, Void, Boolean>
    {

        @Override
        protected Boolean doInBackground(Void... args)
        {
            try
            {
                String packageName = activity.getPackageName();
                HttpURLConnection connection = (HttpURLConnection) new URL(SystemUtil.getMarketUrl()).openConnection();
                // Connect within 5 s and wait at most 10 s on reads; a timeout throws into the
                // catch, so the check ends silently.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output = connection.getOutputStream();
                output.write(("from=" + URLEncoder.encode(appId, "utf-8") + "&package=" + URLEncoder.encode(packageName, "utf-8")).getBytes("utf-8"));
                output.close();
                if (connection.getResponseCode() != 200)
                    return false;
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // The whole body is read into memory first, since JSONObject parses complete text.
                while ((n = input.read(buf)) != -1)
                    body.write(buf, 0, n);
                input.close();
                connection.disconnect();
                JSONObject json = new JSONObject(body.toString("utf-8"));
                int installed = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                // An equal or lower versionCode means the installed build is current; a missing
                // versionCode, mirror or filePath key throws JSONException and counts as no
                // update.
                if (json.getInt("versionCode") <= installed)
                    return false;
                downloadUrl = json.getString("mirror") + URLEncoder.encode(json.getString("filePath"), "utf-8");
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean newer)
        {
            if (newer)
            {
                Intent intent = new Intent(activity, DialogActivity.class);
                intent.putExtra("PromptString", appName + "有新版本，是否现在更新？");
                activity.startActivityForResult(intent, 1000);
            }
        }
    }
}
