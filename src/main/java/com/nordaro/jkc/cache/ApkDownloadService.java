/*
 * Downloads a package from the url extra of the launching intent, shows progress in a single
 * notification, and then opens the system installer. onHandleIntent posts the notification, then
 * calls apkFile to pick the path and download to stream into a .part file that is renamed on
 * success. installIntent then builds the view intent, used both as the tap action and for an
 * immediate start. The notificationManager and builder fields are set in onHandleIntent before
 * download reads them. Any IOException turns the same notification into a failure notice.
 */
package com.nordaro.jkc.cache;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.nordaro.jkc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包：通知栏显示进度，下载完成后打开系统安装界面
 */
public class ApkDownloadService extends IntentService {

    private static final String CHANNEL_ID = "apk_download";
    /**
     * Every post uses this id, so each update replaces the single download notification instead of
     * adding a new one.
     */
    private static final int NOTIFY_ID = 1001;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public ApkDownloadService() {
        super("ApkDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing url extra ends the call before any notification is posted.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; before that, the channel id given to
        // the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.jkc_logo)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
        try {
            File apk = download(url, apkFile(url));
            Intent install = installIntent(apk);
            // FLAG_IMMUTABLE is added only from M on, because the flag is not defined below that
            // level.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentTitle("下载完成，点击安装")
                    .setProgress(0, 0, false)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, install, flags));
            notificationManager.notify(NOTIFY_ID, builder.build());
            startActivity(install);
        } catch (IOException e) {
            Log.e("syq", "apk download failed: " + e.getMessage());
            builder.setContentTitle("下载失败").setProgress(0, 0, false).setAutoCancel(true);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    /**
     * The package goes to the app's own download folder on external storage, or to its cache
     * folder when external storage is not available.
     */
    private File apkFile(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getCacheDir(), "download");
        }
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // A last path segment that is absent or does not end in .apk falls back to the package
        // name plus .apk.
        if (name == null || !name.endsWith(".apk")) {
            name = getPackageName() + ".apk";
        }
        return new File(dir, name);
    }

    private File download(String url, File target) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        // A non-success status or missing body closes the response and reports the code, for
        // example HTTP 404.
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // Writing goes to a .part file first, so the target name is only replaced once the whole
        // body is written.
        File part = new File(target.getPath() + ".part");
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(part);
        if (total <= 0) {
            // Without a length the bar only shows that the download is running.
            builder.setProgress(0, 0, true);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                // The bar moves once per percent.
                if (total > 0 && done * 100 / total > lastPercent) {
                    lastPercent = (int) (done * 100 / total);
                    builder.setProgress(100, lastPercent, false).setContentText(lastPercent + "%");
                    notificationManager.notify(NOTIFY_ID, builder.build());
                }
            }
        } finally {
            // The file stream and the response are closed even when reading fails, releasing both
            // before the exception propagates.
            out.close();
            response.close();
        }
        // An older file with the same name is removed first, because renameTo can fail when the
        // target already exists.
        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot move " + part + " to " + target);
        }
        return target;
    }

    private Intent installIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From N on, a file uri cannot be handed to another app, so a FileProvider uri with
        // authority packageName + ".provider" and a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
