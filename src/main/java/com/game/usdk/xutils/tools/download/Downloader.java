/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder and
 * launches the package installer when the download finishes. The id, URL and file name of the last
 * enqueued download are saved through DBUtil, so a new instance can resume tracking it. The
 * constructor reads the saved id, queries its progress once, and registers a completion receiver
 * and a content observer on the downloads provider. Each observer change re-queries bytes and
 * status and posts them to a main-looper Handler, whose callbackByStatus updates the flags and
 * forwards events to the DownloadListener. down() either installs a finished file or starts a new
 * download, asking for confirmation first on non-Wi-Fi networks.
 */
package com.game.usdk.xutils.tools.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.game.usdk.xutils.tools.PermissionManager;
import com.lanrato.h5gamessdk.utils.util.Logger;
import com.game.usdk.xutils.tools.net.NetTipsDialog;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.DBUtil;

import java.io.File;

/**
 * Description:下载助手
 */

public class Downloader {

    /**
     * The observer watches this provider URI and its descendants, so a change to any of the app's
     * downloads triggers a re-query.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private DownloadManager downloadmanager = null;//下载管理器
    private String DB_DOWNLOAD = "sdk_db_download";
    private String KEY_DOWNLOAD_ID = "sdk_key_downloadId";
    private String KEY_DOWNLOAD_URL = "sdk_key_download_url";
    private String KEY_DOWNLOAD_NAME = "sdk_key_download_name";
    /**
     * Id of the current DownloadManager entry; a value of 0 or less means none, and updateView
     * then does nothing.
     */
    private long downloadId = 0;
    private Context context;
    private DownloadChangeObserver downloadObserver;//进度更新回调
    /**
     * Set by an enqueue or by a RUNNING status; while true, realDown refuses to enqueue again.
     */
    private boolean isDownloading = false;
    /**
     * Together with a successful status, lets down() install the file instead of downloading
     * again.
     */
    private boolean isComplete = false;
    /**
     * Keeps the receiver and the observer from being registered twice.
     */
    private boolean isRegistered = false;//广播及内容观察者是否已注册
    private DownloadListener downloadListener;
    private String downloadUrl;
    private PermissionManager permissionManager;
    /**
     * Replaced by a package-plus-timestamp name on enqueue and reread from storage before each
     * install.
     */
    private String download_file_name = "sdk_sq_update_temp.apk";
    private Handler handler;
    private DownloadManagerPro downloadManagerPro;
    /**
     * Starts as pending, so down() takes the download path until a status message says otherwise.
     */
    private int downloadStatus = DownloadManager.STATUS_PENDING;
    private long downloadSize;
    private long totalSize;

    public Downloader(Context context, String downloadUrl) {
        this.context = context;
        // The context must be an Activity, since it is cast here and again for the network dialog.
        this.permissionManager = PermissionManager.getInstance((Activity) context);
        this.downloadUrl = downloadUrl;
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadmanager);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The values come packed by updateView: arg1 holds the bytes so far, arg2 the
                // total, and obj the status boxed as an Integer.
                long downloadSize = msg.arg1;
                long totalSize = msg.arg2;
                int status = (int) msg.obj;

                Logger.d("downloadSize:" + downloadSize + ",totalSize:" + totalSize + ",status:" + status);
                callbackByStatus(status, downloadSize, totalSize);
            }
        };
        // Restores the id from a previous run. The status it seeds arrives only when the posted
        // message is handled, so a down() made before then still sees STATUS_PENDING.
        downloadId = DBUtil.getLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID);
        updateView();
        registeObserver();
    }

    //下载的广播，用于下载完成调用安装
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the broadcast carries no id; the id is only logged and is not
            // compared with downloadId.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Log.e("downloader", "下载完成：" + downloadApkId + "," + "action:" + intent.getAction());
            // Unregistering here means a later down() has to register the receiver and the
            // observer again.
            unregisteObserver();//本次下载结束，注销；重新下载时down()会再注册
            if (downloadListener != null) {
                downloadListener.onComplete();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    //下载完成后安装
                    installApk();
                }
                // Reached only when a listener is set; without one, neither the install nor this
                // flag happens.
                isComplete = true;
            }
        }
    };

    private void callbackByStatus(int status, long downloadSize, long totalSize) {
        downloadStatus = status;
        switch (status) {
            case DownloadManager.STATUS_PENDING: {
                Log.v("downloader", "STATUS_PENDING");
                break;
            }
            case DownloadManager.STATUS_RUNNING: {
                Log.v("downloader", "STATUS_RUNNING");
                isDownloading = true;//已有下载在进行中，不再重复下载
                // Forwards progress only when the byte count has changed, since observer changes
                // can repeat the same values; e.g. two notifications both at 1024 of 4096 produce
                // one onUpdate.
                if (this.downloadSize != downloadSize) {
                    this.downloadSize = downloadSize;
                    this.totalSize = totalSize;
                    downloadListener.onUpdate(downloadSize, totalSize);
                }
                break;
            }
            case DownloadManager.STATUS_PAUSED: {
                Log.v("downloader", "STATUS_PAUSED");
                downloadListener.onPause();
                break;
            }
            case DownloadManager.STATUS_SUCCESSFUL: {
                Log.v("downloader", "下载完成");
                isComplete = true;
                isDownloading = false;
                downloadListener.onComplete();
                break;
            }
            // The failed entry is removed and both flags are cleared, so the next down() enqueues
            // a fresh download; downloadId itself keeps the old value until then.
            case DownloadManager.STATUS_FAILED: {
                Log.v("downloader", "STATUS_FAILED");
                //异常删除记录，允许重新下载
                downloadmanager.remove(downloadId);

                isComplete = false;
                isDownloading = false;
                downloadListener.onError();
                break;
            }
        }

    }


    public void down() {

        // Installs only when the status is successful and isComplete is also set; a successful
        // status without isComplete skips straight to registering the observers.
        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            //下载完成，安装
            if (isComplete) {
                download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
                Logger.i("download file:" + download_file_name);
                installApk();
                return;
            }
        } else {
            //当前网络状态非wifi，需要弹窗提示
            int netType = NetworkUtil.getSimpleNetWorkType(context);
            // Any network type other than TYPE_WIFI shows the confirmation dialog, and realDown
            // then runs only from onConfirm.
            if (netType != ConnectivityManager.TYPE_WIFI) {
                final NetTipsDialog dialog = new NetTipsDialog((Activity) context, new NetTipsDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        realDown();
                    }
                });
                dialog.show();
                dialog.setMsg("当前处于2G/3G/4G网络，下载将耗费流量\r是否继续下载？");
            } else {
                realDown();
            }

        }
        // Does nothing if already registered; after a completion has unregistered everything, it
        // registers them again.
        registeObserver();


    }

    private void realDown() {

        // Missing write access starts the full permission request and abandons this attempt;
        // down() has to be called again once access is granted.
        if (permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionManager.requestPermissions();
            return;
        }
        if (isDownloading) {
            CommonUtils.showToast(context, "下载更新中，请耐心等待哦~");
        } else {
            Uri downUri = Uri.parse(downloadUrl);
            String scheme = downUri.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {//http下载

                // Creates the public Downloads directory if it is absent, so the destination set
                // below can be written.
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();// 创建文件路径
                //自定义文件名称：包名_时间戳.apk
                download_file_name = context.getPackageName() + "_" + System.currentTimeMillis() + ".apk";
                // The name comes from the line above; e.g. package com.example at 123456 ms gives
                // com.example_123456.apk.
                Logger.i("开始下载操作:" + download_file_name);
                DownloadManager.Request down = new DownloadManager.Request(downUri);
                //设置允许使用的网络类型，这里是移动网络和wifi网络wifi
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                //设置不允许漫游
                down.setAllowedOverRoaming(false);
                //下载时显示通知
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                //下载到指定目录
                down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, download_file_name);
                // Enqueue a new download and same the referenceId
                downloadId = downloadmanager.enqueue(down);

                //保存下载id到本地数据库
                DBUtil.setLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID, downloadId);
                //保存下载url到本地数据库
                DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL, downloadUrl);
                //保存文件名称到本地数据库
                DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME, download_file_name);
                // The id, URL and name are saved before this callback, so installApk and a later
                // instance can find them even after a restart.
                downloadListener.onStart();
                isDownloading = true;//下载中状态

            } else {
                CommonUtils.showToast(context, "文件格式错误，请检查配置！");
            }

        }
    }


    /**
     * 注册广播监听Download_Completed事件，及下载内容观察者
     */
    private void registeObserver() {
        // isRegistered is set before registering, and unregisteObserver clears it.
        if (isRegistered) {
            return;
        }
        isRegistered = true;
        // 注册广播监听Download_Completed事件
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        if (downloadObserver == null) {
            // With a null handler, onChange runs on a binder thread; updateView only posts to the
            // main Handler, so listener callbacks still arrive on the main thread.
            downloadObserver = new DownloadChangeObserver(null);
        }
        /**
         * 监听内容观察者，实时监听下载进度
         */
        context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
    }

    /**
     * 注销广播及下载内容观察者
     */
    private void unregisteObserver() {
        // Must follow a registeObserver, because unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        isRegistered = false;
        context.getApplicationContext().unregisterReceiver(receiver);
        context.getContentResolver().unregisterContentObserver(downloadObserver);
    }


    /**
     * 更新UI
     */
    private void updateView() {
        // Elements 0, 1 and 2 become arg1, arg2 and obj, matching how handleMessage unpacks them.
        if (downloadId > 0) {
            int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
            handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
        }

    }


    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        /**
         * 当所监听的Uri发生改变时，就会回调此方法
         *
         * @param selfChange 此值意义不大, 一般情况下该回调值false
         */
        @Override
        public void onChange(boolean selfChange) {
            // A change to any download under CONTENT_URI triggers a query of this downloadId only.
            updateView();//接收刷新通知
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private boolean isSameDownloadUrl(String nUrl) {
        return !isDownloadUrlDiff(nUrl);
    }

    private boolean isDownloadUrlDiff(String nUrl) {
        //当前下载url与传入的不相同

        String lastDownloadUrl = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL);
        // Exact string comparison against the URL saved by the last enqueue.
        boolean diffDownloadUrl = !lastDownloadUrl.equals(nUrl);
        Logger.i("Downloader, isDownloadUrlDiff:" + diffDownloadUrl + ",lastUrl:" + lastDownloadUrl + " = nurl:" + nUrl);
        return diffDownloadUrl;
    }

    /**
     * Affects only the next realDown; the stored URL and downloadId stay unchanged.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;

    }

    //安装app
    private void installApk() {
        Log.i("downloader", "start installApk");
        // Always read from storage, so an install after a restart finds the file that an earlier
        // instance enqueued.
        download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
        //先判断文件是否存在
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + download_file_name;
        File apkFile = new File(filePath);
        Logger.i("[downloader] installApk filePath:" + download_file_name);
        if (apkFile.exists()) {
            try {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//非 Activity Context 中，必须设置该参数。
                Uri uri = Uri.fromFile(apkFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = downloadmanager.getUriForDownloadedFile(downloadId);
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as no activity able to handle the intent, falls back to asking
                // the user to install from the downloads app.
                CommonUtils.showToast(context, "更新已完成，请打开下载器安装最新游戏包！");
            }

        } else {
            Log.e("downloader", "file not exit ! download retry! ");
            CommonUtils.showToast(context, "文件不存在，将重新下载");
            isComplete = false;
            // Resetting the status sends down() down the network-check and enqueue path; e.g. if
            // the file was deleted, it is downloaded again under a new timestamped name.
            downloadStatus = DownloadManager.STATUS_PENDING;//不再视为下载成功，down()才会重新下载
            down();//重新下载
        }
    }


}
