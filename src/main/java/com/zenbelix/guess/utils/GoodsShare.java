/*
 * Handles share requests from a web page, each passed as a JSON string. A "taokouling" request
 * copies text to the clipboard. Any other shareGoods type renders the URL in an off-screen
 * CommonWebView, captures it to a JPEG, then saves or shares it. shareMultiPics downloads several
 * images, then saves or shares them. The flows share static state: loadingDialog acts as a busy
 * flag, taskCount lets stale callbacks drop out, and taskDone records that the current task has
 * already ended. Each flow posts a timeout on mainHandler and cancels it on success; every path
 * ends in dismissLoading.
 */
package com.zenbelix.guess.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.utils.ContextUtils;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.views.CommonWebView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类，对淘口令，生成海报的处理类
 */

public class GoodsShare {


    /**
     * Main-thread handler that carries the timeout runnables and the result posts. A finished or
     * newer task calls removeCallbacksAndMessages(null) on it to cancel a pending timeout.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a save is in progress. Both entry points return at once while it is set, and
     * only dismissLoading clears it.
     */
    private static Dialog loadingDialog;
    /**
     * Capture buffer shared by the scheduleCapture retries of one poster. It is recycled and
     * nulled after saving, and reset to null when a new poster starts.
     */
    static Bitmap posterBitmap;
    /**
     * Set true by whichever comes first of timeout, success or failure, so the later ones return
     * without acting.
     */
    static boolean taskDone;
    /**
     * Numbers the share tasks. A callback of an earlier task, one that is no longer the latest,
     * does nothing.
     */
    static int taskCount;

    /**
     * Parses paras as JSON with shareType, shareUrl and width. The width is in page units and is
     * multiplied by webView.getScale(): 360 at scale 3.0 gives 1080 pixels. Returns without effect
     * while a loading dialog is showing.
     */
    public static void shareGoods(final Context context, CommonWebView webView, String paras) {
        try {
            if (loadingDialog != null) {
                return;
            }
            LogUtils.log("GoodsShareUtil", "shareGoodsDetail begin");
            JSONObject obj = new JSONObject(paras);
            final String shareType = obj.optString("shareType");
            final String shareUrl = obj.optString("shareUrl");
            int contentWidth = obj.optInt("width");
            int pictureWidth = (int)(contentWidth* webView.getScale());

            if (shareType.equalsIgnoreCase("taokouling")) {
                ContextUtils.copyToClipboard(shareUrl);
                // Keeps a digest of the copied text under this key, not the text itself.
                com.fenneLin.config.AppConfig.putString("yp_tb_command", com.fenneLin.http.Md5Util.md5(shareUrl));
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            } else {
                // Starts a new task: clears the done flag, takes a new id, and drops any timeout
                // still pending from an earlier task before posting this task's 8-second timeout.
                taskDone = false;
                final int task = ++taskCount;
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (taskDone) {
                            return;
                        }
                        LogUtils.log("GoodsShareUtil", "wait time out");
                        Toast.makeText(context, "海报生成超时", Toast.LENGTH_SHORT).show();
                        // The off-screen view is not destroyed here. A late onScrollHeight for
                        // this task finds the dialog gone and destroys it.
                        dismissLoading();
                        taskDone = true;
                    }
                }, 8000);
                showLoading(context, "正在保存海报...");
                // Forces scheduleCapture to allocate a fresh bitmap sized for this poster.
                posterBitmap = null;
                // The page is rendered in a separate view that is never attached, so it is sized
                // by hand below before loading.
                final CommonWebView cloneWebView = new CommonWebView(context);
                cloneWebView.setProgressVisible(false);
                cloneWebView.setOnScreenCaptureListener(new CommonWebView.OnScreenCaptureListener() {
                    @Override
                    public void onScrollHeight(String scrollHeight) {
                        LogUtils.log("GoodsShareUtil", "screenCapture begin");
                        if (taskDone || task != taskCount) {
                            LogUtils.log("GoodsShareUtil", "screenCapture invoke time out");
                            // Timed out or replaced by a newer task: the off-screen page is no
                            // longer needed.
                            if (task != taskCount || loadingDialog == null) {
                                // A repeat call for the current task while its capture is still
                                // pending finds the dialog still shown, so the view being drawn is
                                // kept.
                                cloneWebView.getInnerWebView().destroy();
                            }
                            return;
                        }
                        // Success path: cancels the timeout and marks the task done before
                        // capturing, so the timeout cannot fire mid-capture.
                        mainHandler.removeCallbacksAndMessages(null);
                        taskDone = true;
                        // The page height is converted with the view's scale, e.g. 1500 at scale
                        // 3.0 gives 4500 pixels.
                        int height = (int) (Float.parseFloat(scrollHeight) * cloneWebView.getScale());
                        // Only a page taller than the initial layout is re-measured. A shorter one
                        // keeps the taller layout and is captured from the top at its own height.
                        if (height > cloneWebView.getHeight()) {
                            int wms = View.MeasureSpec.makeMeasureSpec(cloneWebView.getWidth(), View.MeasureSpec.EXACTLY);
                            int hms = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                            cloneWebView.measure(wms, hms);
                            cloneWebView.layout(0, 0, cloneWebView.getMeasuredWidth(), height);
                        }
                        // Capture starts 200 ms later with a retry count of 0, posted on the
                        // visible webView.
                        scheduleCapture(context, shareType, cloneWebView, webView, height, 0, 200);

                    }
                });
                int width = pictureWidth;
                // A zero or missing width falls back to ContextUtils.getScreenWidth(context).
                if (width <= 0) {
                    width =ContextUtils.getScreenWidth(context);
                }
                // Initial height is twice the screen height, but at least twice the width. With
                // width 1200 and screen height 1000, 2000 is raised to 2400.
                int height =ContextUtils.getScreenHeight(context) * 2;
                if (height < width * 2) {
                    height = width * 2;
                }
                // Measuring and laying out by hand gives the unattached view a real size, which it
                // needs before it can lay out the page and be drawn.
                cloneWebView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                int wms = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int hms = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
                cloneWebView.measure(wms, hms);
                cloneWebView.layout(0, 0, width, height);
                cloneWebView.loadPage(shareUrl);
            }

        } catch (Throwable throwable) {
            // Covers the synchronous setup, such as malformed JSON, and ends the task the same way
            // the timeout does.
            throwable.printStackTrace();
            dismissLoading();
            mainHandler.removeCallbacksAndMessages(null);
            taskDone = true;
        }
    }

    /**
     * Parses paras as JSON with a type and a pictures array of URLs, and downloads every URL to
     * the public Pictures/screenshots folder. Once all downloads succeed, it scans the files into
     * the media store, then either saves them (type "save") or shares them to the given type.
     * Returns without effect while a loading dialog is showing.
     */
    public static void shareMultiPics(final Context context,String paras){
        try {
            if (loadingDialog != null) {
                return;
            }
            JSONObject obj = new JSONObject(paras);
            final String shareType = obj.optString("type");
            final JSONArray array=obj.optJSONArray("pictures");
            // An empty or absent list ends here, before any task, timeout or dialog is started.
            if(array==null||array.length()==0){
                Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same task start as shareGoods, with a 10-second timeout covering all downloads.
            taskDone = false;
            final int task = ++taskCount;
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (taskDone) {
                        return;
                    }
                    LogUtils.log("GoodsShareUtil", "wait time out");
                    Toast.makeText(context, "图片保存超时", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    taskDone = true;
                }
            }, 10000);
            showLoading(context, "正在保存图片...");
            // Filled in completion order, not URL order, by the download callbacks.
            final ArrayList<String>imagePaths=new ArrayList<String>();
            final ArrayList<String>imageTypes=new ArrayList<String>();

            for(int i=0;i<array.length();i++){
                String picUrl=array.getString(i);
                CustomHttpRequest request=new CustomHttpRequest(picUrl, new com.fenneLin.http.HttpCallback() {
                    @Override
                    public void onStatus(int reqId, int status, int errStatus, Object extended) {

                    }

                    @Override
                    public void onResult(int retCode, int rspCode, Object rspObj, Object extended) {
                        // On success, rspObj is used as the local file path of the download.
                        if(rspCode==HttpURLConnection.HTTP_OK){
                            String type="image/*";
                            imagePaths.add((String)rspObj);
                            imageTypes.add(type);
                            // Only the download that completes the set continues; with 3 URLs, the
                            // third success triggers the scan.
                            if(imagePaths.size()==array.length()){
                                // A set that finishes after the timeout, or after a newer task
                                // started, is dropped.
                                if (taskDone || task != taskCount) {
                                    LogUtils.log("GoodsShareUtil", "download pics time out");
                                    return;
                                }
                                mainHandler.removeCallbacksAndMessages(null);
                                taskDone = true;

                                final ArrayList<Uri> scannedUris = new ArrayList<Uri>();
                                // Scans every file so each one gets a content URI that other apps
                                // can open.
                                MediaScannerConnection.scanFile(context, imagePaths.toArray(new String[]{}), imageTypes.toArray(new String[]{}), new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(final String path, final Uri uri) {
                                        // The lock makes the append and the size check one step,
                                        // so only the callback that completes the list posts the
                                        // result.
                                        synchronized (GoodsShare.class) {
                                            scannedUris.add(uri);
                                            if (scannedUris.size() == imagePaths.size()) {
                                                //在主线程中处理结果
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(shareType.equalsIgnoreCase("save")) {
                                                            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                                                            LogUtils.log("GoodsShareUtil", "shareMutilPics save end--1");
                                                        }else{
                                                            shareImagesToApp(context, shareType, scannedUris);
                                                            LogUtils.log("GoodsShareUtil", "shareMutilPics save end--2");
                                                        }

                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                                // The dialog closes as soon as scanning starts; the save toast or
                                // the share happens later, from the scan callbacks.
                                dismissLoading();
                            }
                        }else{
                            // Only the first failure of the current task ends it.
                            if (taskDone || task != taskCount) {
                                return;
                            }
                            mainHandler.removeCallbacksAndMessages(null);
                            taskDone = true;
                            dismissLoading();
                            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                            LogUtils.log("GoodsShareUtil", "shareMutilPics save end--3");
                        }
                    }
                });
                // Each file goes to the public Pictures/screenshots directory.
                String dest=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/screenshots/";
                // The name uses characters 8 to 23 of com.fenneLin.http.Md5Util.md5(picUrl) plus the
                // current time, so that value needs at least 24 characters or substring throws
                // into the outer catch.
                String file=com.fenneLin.http.Md5Util.md5(picUrl).substring(8, 24)+System.currentTimeMillis()+".jpg";
                request.setDownloadPath(dest+file);
                com.fenneLin.http.HttpRequestManager.getInstance().submit(request);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mainHandler.removeCallbacksAndMessages(null);
            taskDone = true;
            dismissLoading();
        }
    }

    /**
     * Creates the dialog once and reuses it. It cannot be cancelled by back or outside taps, so it
     * stays until dismissLoading.
     */
    private static void showLoading(Context context, String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDailog.Builder(context)
                    .setMessage(text)
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    /**
     * Picks the target from targetApp: "weixin" and any unrecognised value keep the default
     * package and activity, "pentyouquan" changes only the activity, and "qq" changes both. If
     * starting that exact activity throws, for example when the app is absent, the same image is
     * offered through a system chooser.
     */
    private static void shareImageToApp(Context context, String targetApp, Uri uri) {
        String packageName = "com.tencent.mm";
        String activityName = "com.tencent.mm.ui.tools.ShareImgUI";
        if (!"weixin".equalsIgnoreCase(targetApp)) {
            if ("pentyouquan".equalsIgnoreCase(targetApp)) {
                activityName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            }else if("qq".equalsIgnoreCase(targetApp)) {
                packageName = "com.tencent.mobileqq";
                activityName = "com.tencent.mobileqq.activity.JumpActivity";
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.setClassName(packageName, activityName);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "分享");
            context.startActivity(chooser);
        }
        LogUtils.log("GoodsShareUtil", "share end");
    }

    /**
     * Chooses the target the same way as shareImageToApp. "pentyouquan" sends only the first URI,
     * as a single image; every other target gets all URIs with ACTION_SEND_MULTIPLE. The caller
     * passes a non-empty list, so uris.get(0) always has an element.
     */
    private static void shareImagesToApp(Context context, String targetApp, ArrayList<Uri> uris) {
        String packageName = "com.tencent.mm";
        String activityName = "com.tencent.mm.ui.tools.ShareImgUI";
        if (!"weixin".equalsIgnoreCase(targetApp)) {
            if ("pentyouquan".equalsIgnoreCase(targetApp)) {
                activityName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            }else if("qq".equalsIgnoreCase(targetApp)) {
                packageName = "com.tencent.mobileqq";
                activityName = "com.tencent.mobileqq.activity.JumpActivity";
            }
        }

        if("pentyouquan".equalsIgnoreCase(targetApp)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                intent.setType("image/*");
                intent.setClassName(packageName, activityName);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                LogUtils.log("GoodsShareUtil", "share end");
                return;
            } catch (Throwable throwable) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                intent.setType("image/*");
                Intent chooser = Intent.createChooser(intent, "分享");
                context.startActivity(chooser);
                LogUtils.log("GoodsShareUtil", "share end");
                return;
            }
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            intent.setType("image/*");
            intent.setClassName(packageName, activityName);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            Intent chooser = Intent.createChooser(intent, "分享");
            context.startActivity(chooser);
        }
        LogUtils.log("GoodsShareUtil", "share end");
    }

    /**
     * Draws cloneWebView into posterBitmap after delay ms, retrying while the picture looks blank.
     * It then saves the picture as a JPEG, frees the bitmap and the view, and scans the file
     * before saving or sharing it. The capture is posted on webView's handler, so removing
     * callbacks from mainHandler does not cancel it.
     */
    static void scheduleCapture(final Context context, final String shareType, final CommonWebView cloneWebView, CommonWebView webView,
                                        final int height, final int recapCount, long delay) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.log("GoodsShareUtil", "screenCaptureAndShare begin");
                    if (posterBitmap == null || posterBitmap.isRecycled()) {
                        // RGB_565 takes 2 bytes per pixel, so a 1080 by 4500 poster uses about 9.7
                        // MB. Retries reuse the same bitmap. A zero width or height makes this
                        // call throw into the catch.
                        posterBitmap = Bitmap.createBitmap(cloneWebView.getWidth(), height, Bitmap.Config.RGB_565);
                    }
                    Canvas canvas = new Canvas(posterBitmap);
                    cloneWebView.draw(canvas);
                    Set<Integer> colorSet = new HashSet<>();
                    // Samples 1000 random pixels to estimate how many distinct colours the drawing
                    // has.
                    for (int i = 0; i < 1000; i++) {
                        int x = (int) (posterBitmap.getWidth() * Math.random());
                        int y = (int) (posterBitmap.getHeight() * Math.random());
                        int color = posterBitmap.getPixel(x, y);
                        colorSet.add(color);
                    }
                    // 颜色过少说明页面可能尚未绘制完成，稍后重试
                    if (colorSet.size() < 100 && recapCount < 3) {
                        // recapCount reaches 3 at most, so a poster is drawn at most four times,
                        // adding at most 150 ms.
                        scheduleCapture(context, shareType, cloneWebView, webView, height, recapCount + 1, 50);
                        return;
                    }
                    // Named by the current time, in the public Pictures/screenshots folder.
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/screenshots/" + System.currentTimeMillis() + ".jpg";
                    ContextUtils.saveJpeg(path, posterBitmap);
                    // Once the file is written, the bitmap and the off-screen page are released;
                    // the next poster allocates afresh.
                    posterBitmap.recycle();
                    posterBitmap = null;
                    cloneWebView.getInnerWebView().destroy();


                    MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(final String path, final Uri uri) {
                            //在主线程中处理结果
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // "poster" only saves; any other type is passed to
                                    // shareImageToApp as the target.
                                    if ("poster".equalsIgnoreCase(shareType)) {
                                        Toast.makeText(context, "海报保存成功", Toast.LENGTH_SHORT).show();
                                        LogUtils.log("GoodsShareUtil", "screenCaptureAndShare save end--1");
                                    } else {
                                        shareImageToApp(context, shareType, uri);
                                        LogUtils.log("GoodsShareUtil", "screenCaptureAndShare save end--2");
                                    }

                                }
                            });
                        }
                    });
                    // Closes the dialog while the scan still runs; the toast or the share follows
                    // from the scan callback.
                    dismissLoading();
                } catch (Throwable throwable) {
                    // The timeout was cancelled before capture started, so this catch only closes
                    // the dialog.
                    throwable.printStackTrace();
                    dismissLoading();
                }
            }
        }, delay);
    }

    /**
     * Returns quietly when no dialog is shown. Nulling the field ends the busy state, so the next
     * share request is accepted.
     */
    static void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }
}
