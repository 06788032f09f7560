/*
 * Tests the update dialog, the notice dialog and DownloadProgressView against Robolectric's
 * ShadowDownloadManager. setUp resets the PermissionManager singleton and the shadow's id counter,
 * reports a Wi-Fi network and grants storage permission. The tests then tap buttons and feed
 * download states through the helpers. tap clears the fast-click guard before each click. progress
 * writes status and byte counts into a shadow request and notifies Downloader.CONTENT_URI so that
 * observers in the dialog re-read them. The tests also read back the download id, URL and file
 * name that the code under test stores through DBUtil.
 */
package com.game.usdk.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.download.Downloader;
import com.lanrato.h5gamessdk.R;
import com.lanrato.h5gamessdk.utils.util.CommonUtils;
import com.lanrato.h5gamessdk.utils.util.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndNoticeDialogTest {

    /**
     * A download URL used as configured update input.
     */
    private static final String URL = "https://gameapp.example/game.apk";
    private Activity activity;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        // Cleared so no state from a previous test's activity is reused.
        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first enqueue then gets id 1, which failedDownloadToastsAndOffersTheUpdateAgain
        // relies on.
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L); // ids from 1, as on a device
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // On Wi-Fi the update starts without the mobile-data confirmation.
        network(ConnectivityManager.TYPE_WIFI);
        // Granted so tapping OK downloads instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        GameUSDKUpdateDialog dialog = update(URL);
        assertEquals("new version", text(dialog, R.id.text_dialog_msg));
        tap(dialog, R.id.btn_ok);
        // Setting the last click to now puts the direct click below inside the 800 ms guard
        // window, so the request count stays at 1.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", System.currentTimeMillis());
        dialog.findViewById(R.id.btn_ok).performClick();   // a second tap within 800 ms is dropped
        assertEquals(1, downloads.getRequestCount());
        // The enqueued id is read back from the preferences the dialog wrote.
        long id = DBUtil.getLong(activity, "sdk_db_download", "sdk_key_downloadId");
        assertEquals(URL, shadowOf(downloads.getRequest(id)).getUri().toString());
        assertEquals(URL, DBUtil.getString(activity, "sdk_db_download", "sdk_key_download_url"));
        String file = DBUtil.getString(activity, "sdk_db_download", "sdk_key_download_name");
        assertTrue(file.endsWith(".apk"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sq_sdk_update_view_downloading).getVisibility());
        // No toast yet; the next tap during a running download is expected to toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(dialog, R.id.btn_ok);
        assertEquals("下载更新中，请耐心等待哦~", ShadowToast.getTextOfLatestToast());

        // 50 of 100 bytes shows as "50 %".
        progress(id, DownloadManager.STATUS_RUNNING, 50);
        assertEquals("更新中 - 50 %", text(dialog, R.id.sq_sdk_update_text_progress));
        progress(id, DownloadManager.STATUS_PAUSED, 50);
        assertEquals("更新已暂停，请在 [下载管理] 中继续", text(dialog, R.id.sq_sdk_update_text_progress));
        progress(id, DownloadManager.STATUS_SUCCESSFUL, 100);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sq_sdk_update_view_download_finish).getVisibility());

        // The completion broadcast arrives while no file with the stored name exists, so a toast
        // is shown, no install starts and a second request is enqueued.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件不存在，将重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, downloads.getRequestCount());   // the missing file is downloaded again
        // The new id and file name replace the stored ones.
        id = DBUtil.getLong(activity, "sdk_db_download", "sdk_key_downloadId");
        file = DBUtil.getString(activity, "sdk_db_download", "sdk_key_download_name");
        progress(id, DownloadManager.STATUS_SUCCESSFUL, 100);

        // Creates the file under its stored name in the public Downloads folder so the next
        // completion finds it.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file).createNewFile());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Only one install intent is started, even though both the progress notice and the
        // broadcast reported completion.
        assertNull(shadowOf(activity).getNextStartedActivity());   // installed once, however often down() ran
        // The finish button starts the install again, with the apk MIME type.
        tap(dialog, R.id.sq_sdk_update_btn_finish);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void mobileNetworkAsksFirstMissingPermissionIsRequestedBadSchemeToasts() {
        // On a mobile network, tapping OK first shows a confirmation dialog and enqueues nothing.
        network(ConnectivityManager.TYPE_MOBILE);
        GameUSDKUpdateDialog dialog = update(URL);
        tap(dialog, R.id.btn_ok);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals(0, downloads.getRequestCount());
        // The negative button declines; the positive one after the next tap enqueues the download.
        tips.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloads.getRequestCount());
        tap(dialog, R.id.btn_ok);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads.getRequestCount());

        network(ConnectivityManager.TYPE_WIFI);
        // With storage denied, tapping OK toasts and requests the permission on the dialog's
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(update(URL), R.id.btn_ok);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("请开启必要权限", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // A later activity gets the permission request on itself, not on the first activity.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        tap(update(next, URL), R.id.btn_ok);   // a later activity of the game asks on itself
        assertTrue(Arrays.asList(shadowOf(next).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A non-http URL scheme is refused with a toast, leaving the count at 1.
        tap(update("ftp://gameapp.example/game.apk"), R.id.btn_ok);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("文件格式错误，请检查配置！", ShadowToast.getTextOfLatestToast());

        // An empty URL hides the OK button.
        GameUSDKUpdateDialog noUrl = update("");
        assertEquals(View.GONE, noUrl.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void failedDownloadToastsAndOffersTheUpdateAgain() {
        GameUSDKUpdateDialog dialog = update(URL);
        tap(dialog, R.id.btn_ok);
        // Id 1 is the request just enqueued, thanks to the counter reset in setUp.
        progress(1, DownloadManager.STATUS_FAILED, 10);
        assertEquals("出错了，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sq_sdk_update_view_init).getVisibility());
        tap(dialog, R.id.btn_ok);
        // Tapping OK again enqueues a new download, which gets id 2.
        assertEquals(2, DBUtil.getLong(activity, "sdk_db_download", "sdk_key_downloadId"));   // downloads anew
    }

    @Test
    public void noticeDialogClosesOnlyByItsButtons() {
        GameUSDKNoticeDialog notice = new GameUSDKNoticeDialog(activity);
        notice.show();
        notice.setNoticeMsg("notice");
        assertEquals("notice", text(notice, R.id.text_dialog_msg));
        // Back is ignored; only the OK and close buttons dismiss the notice.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_ok).performClick();
        assertFalse(notice.isShowing());
        notice.show();
        notice.findViewById(R.id.img_dialog_close).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void progressViewRunsTheDownloadWithItsBar() {
        // The view takes its context from GameUSDK, which is set by reflection here.
        ReflectionHelpers.setField(GameUSDK.getInstance(), "context", activity);   // set by GameUSDK.init in a game
        DownloadProgressView view = new DownloadProgressView(activity);
        view.setDownloadUrl(URL);
        view.startDownload();
        assertEquals(1, downloads.getRequestCount());
        long id = DBUtil.getLong(activity, "sdk_db_download", "sdk_key_downloadId");
        progress(id, DownloadManager.STATUS_RUNNING, 50);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressbar_download);
        TextView label = (TextView) view.findViewById(R.id.text_download_progress);
        // 50 of a total of 100 gives a bar at 50.
        assertEquals(50, bar.getProgress());
        assertEquals("更新中 - 50 %", label.getText().toString());
        progress(id, DownloadManager.STATUS_SUCCESSFUL, 100);
        assertEquals(100, bar.getProgress());
        assertEquals("更新已完成", label.getText().toString());
    }

    private GameUSDKUpdateDialog update(String url) {
        return update(activity, url);
    }

    /**
     * The setters run after show, so they act on the views of the created dialog.
     */
    private static GameUSDKUpdateDialog update(Activity activity, String url) {
        GameUSDKUpdateDialog dialog = new GameUSDKUpdateDialog(activity);
        dialog.show();
        dialog.setUpdateMsg("new version");
        dialog.setUpdateUrl(url);
        return dialog;
    }

    /** Taps a button as if the last tap were long ago (the fast-click guard reads the real clock). */
    private static void tap(Dialog dialog, int id) {
        // A last click time of 0 makes the guard see a long gap, so this click always gets
        // through.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        dialog.findViewById(id).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void progress(long id, int status, long done) {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        request.setStatus(status);
        request.setBytesSoFar(done);
        // A total of 100 makes the bytes done equal the percentage.
        request.setTotalSize(100);
        // Notifying this URI wakes the content observers of the code under test; idling then
        // delivers the notice on the main looper.
        activity.getContentResolver().notifyChange(Downloader.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void network(int type) {
        // Builds a connected network of the given type and sets it as the active one.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
