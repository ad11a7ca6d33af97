/*
 * Fetches an app's download link from a market service and either shares that link or downloads,
 * verifies and installs the package, running the network work off the UI thread through AsyncTask.
 * A static instance lets only one task run: start and share create a new one only when none exists
 * or the last has finished. doInBackground resolves the URL with a form POST, then in download
 * mode streams the file with resumable Range requests and reports progress. onPostExecute passes
 * the DownloadResult to handleResult, which shares, installs or speaks the error.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvator.common.SpeechService;
import com.elvator.common.SystemUtil;
import com.elvator.common.util.ApkInfo;
import com.elvator.common.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DownloadTask extends AsyncTask<String, Integer, DownloadResult> {
    
    /**
     * Shared across calls, so a request made while a task is pending or running only gets a spoken
     * notice instead of a parallel download.
     */
    private static DownloadTask instance = null;
    
    private final String apkFileName = "易学管理系统.apk";
    
    private final String packageName = "com.dmrjkj.augury";
    
    /**
     * Stays null unless the market lookup returns a non-empty filePath; handleResult reuses it as
     * the shared link.
     */
    private String downloadUrl;
    
    /**
     * True means stop after resolving the link and send it through a share intent, with no spoken
     * start notices; false means download and install.
     */
    private final boolean shareMode;
    
    private final Activity activity;
    
    private DownloadTask(Activity activity, boolean shareMode) {
        this.activity = activity;
        this.shareMode = shareMode;
    }
    
    public static void start(Activity activity) {
        startTask(activity, false);
    }
    
    private static void startTask(Activity activity, boolean shareMode) {
        // A task that is PENDING or RUNNING blocks a new one; an AsyncTask can be executed only
        // once, so each run needs a fresh instance.
        if (instance == null || instance.getStatus() == Status.FINISHED) {
            if (!shareMode) {
                SpeechService.getInstance().speak("开始下载");
            }
            instance = new DownloadTask(activity, shareMode);
            instance.execute();
        } else {
            if (!shareMode) {
                SpeechService.getInstance().speak("正在下载");
            }
        }
    }
    
    public static void share(Activity activity) {
        startTask(activity, true);
    }

    protected DownloadResult downloadApk(String... args) {
        DownloadResult result = new DownloadResult();
        String fileMD5 = null;
        long size = 0;
        // Any exception in the lookup is printed and swallowed; a non-200 reply or an empty
        // filePath leaves downloadUrl null, which later yields the "no download address" failure.
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(SystemUtil.getMarketUrl());
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("from", "desktop"));
        params.add(new BasicNameValuePair("package", packageName));
        try {
            post.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                JSONObject json = JSON.parseObject(EntityUtils.toString(response.getEntity()));
                String filePath = json.getString("filePath");
                String mirror = json.getString("mirror");
                fileMD5 = json.getString("fileMD5");
                size = json.getLongValue("size");
                if (!TextUtils.isEmpty(filePath)) {
                    // URLEncoder form-encodes the whole path, so filePath "a b.apk" with mirror
                    // "M" gives "Ma+b.apk", and any slash inside filePath becomes %2F.
                    downloadUrl = mirror + URLEncoder.encode(filePath, "utf-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.getConnectionManager().shutdown();
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (shareMode) {
                result.succeed("获取链接成功");
            } else {
                HttpURLConnection connection = null;
                BufferedInputStream input = null;
                BufferedOutputStream output = null;
                byte[] buf = new byte[1024 * 8];
                // retry counts the attempts left; downloadSize is the total bytes written so far
                // and serves both as the resume offset and the progress numerator; prevProgress is
                // the last percentage published.
                int retry = 10, downloadSize = 0, prevProgress = 0;
                
                File file = new File(SystemUtil.getRootDir(activity), "/下载/" + apkFileName);
                // An old copy is removed so bytes are never appended to a previous download;
                // otherwise the download folder is created under the root directory.
                if (file.exists()) {
                    file.delete();
                } else {
                    file.getParentFile().mkdirs();
                }
                
                // Up to 10 attempts, each resuming from the bytes already received
                while (true) {
                    int code = 0;
                    // The label lets an unexpected status code leave the try block; finally still
                    // closes resources, and the retry counter is decremented as after an
                    // exception.
                    attempt:
                    try {
                        connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setUseCaches(false);
                        // Asks the server to resume at the first missing byte; the first attempt
                        // sends "bytes=0-".
                        connection.setRequestProperty("Range", String.format("bytes=%d-", downloadSize));
                        code = connection.getResponseCode();
                        if (code != 200 && code != 206) {
                            break attempt;
                        }
                        
                        input = new BufferedInputStream(connection.getInputStream(), 1024 * 8);
                        // On 206 the file is opened in append mode to continue the bytes already
                        // received; on 200 it is opened to overwrite.
                        if (output == null || code == 200) {
                            output = new BufferedOutputStream(new FileOutputStream(file, code == 206));
                        }
                        
                        int writeSize = 0;
                        while ((writeSize = input.read(buf)) != -1) {
                            downloadSize += writeSize;
                            output.write(buf, 0, writeSize);
                            // Percentage of the size announced by the market, published only after
                            // a rise of at least 30 points: with size 1000, 310 bytes give 31, and
                            // the next report waits for 61.
                            int progress = (int) (downloadSize / (double) size * 100);
                            if (progress - prevProgress >= 30) {
                                prevProgress = progress;
                                publishProgress(prevProgress);
                            }
                        }
                        output.flush();
                        output.close();
                        output = null;
                        
                        // Success requires all three checks: the size ApkInfo reports within 512
                        // bytes of the announced size, the file MD5 equal to fileMD5, and the
                        // expected package name. A mismatch returns a failure at once, without
                        // retrying.
                        ApkInfo localApkInfo = ApkInfo.parse(activity, file.getAbsolutePath());
                        String localPkg = localApkInfo.getPackageName();
                        String localMD5 = Md5Util.fileMd5(file.getAbsolutePath());
                        if (Math.abs(size - localApkInfo.getSize()) < 512 && localMD5.equals(fileMD5) && packageName.equals(localPkg)) {
                            result.succeed("下载成功!");
                        } else {
                            result.fail("下载失败，文件校验失败，请稍候再试！");
                        }
                        return result;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (output != null) {
                            try {
                                output.flush();
                                output.close();
                                output = null;
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // Ten attempts in total; after the last failure the partial file is deleted so
                    // no incomplete package stays on disk.
                    retry--;
                    if (retry <= 0) {
                        file.delete();
                        result.fail("下载失败，请稍候再试！");
                        return result;
                    }
                }
            }
        } else {
            result.fail("无法获取此应用下载地址，请稍候再试！");
        }
        return result;
    }

    /**
     * Runs on the UI thread; in share mode it sends downloadUrl as plain text, otherwise it
     * announces success and installs the saved file by name, while every failure is spoken using
     * the result's message.
     */
    protected void handleResult(DownloadResult result) {
        if (result.getCode() == DownloadResult.sucCode) {
            if (shareMode) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                String text = "易学管理系统app下载:" + downloadUrl;
                intent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    // One device model gets the intent directly instead of through a chooser; a
                    // failure to start the activity is only printed.
                    if (SystemUtil.getDeviceModel().equals("GiONEE_W900_GiONEE")) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivity(Intent.createChooser(intent, "分享到"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SpeechService.getInstance().speak("下载成功,开始安装...");
                Toast.makeText(activity, "下载成功,开始安装...", Toast.LENGTH_SHORT).show();
                SystemUtil.installApk(activity, apkFileName, 0);
            }
        } else {
            SpeechService.getInstance().speak(result.getMessage());
        }
    }
    
    /**
     * Set while a spoken progress announcement is pending; the Runnable given to speak clears it,
     * so a new announcement starts only after that Runnable has run, while a toast is shown on
     * every update.
     */
    boolean progressNotified = false;

    protected void showProgress(Integer... progresses) {
        Toast.makeText(activity, "已下载百分之" + progresses[0], Toast.LENGTH_SHORT).show();
        if (!progressNotified) {
            progressNotified = true;
            SpeechService.getInstance().speak("已下载百分之" + progresses[0], new Runnable() {
                public void run() {
                    progressNotified = false;
                }
            });
        }
    }

    @Override
    protected DownloadResult doInBackground(String... args) {
        return downloadApk(args);
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        showProgress(progresses);
    }

}
