package com.oblaria.Helper.BaiduHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.oblaria.activity.UpdataDialogActivity;

import update.UpdateService;

/**
 * 检查版本更新：有新版本时打开 UpdataDialogActivity，并把是否可以继续运行告诉监听器
 */
public class BaiduUpdataHelper {
    private static final int REQUEST_UPDATA = 0x4d55;

    private Activity activity;
    private OnUpdataResponseListener onUpdataResponseListener;

    public BaiduUpdataHelper(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdata(boolean showTip) {
        checkUpdata(showTip, null);
    }

    /**
     * With showTip the user is told when the app is up to date or the check failed. The listener, if
     * any, hears whether the app may go on: at once when there is no update or the check failed, or
     * after the update dialog answers (see onActivityResult).
     */
    public void checkUpdata(final boolean showTip, OnUpdataResponseListener listener) {
        onUpdataResponseListener = listener;
        UpdateService.checkNewest(new UpdateService.Callback() {
            @Override
            public void onResult(UpdateService.Release release) {
                int installed;
                try {
                    installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    onError(e);
                    return;
                }
                if (release != null && release.versionCode > installed) {
                    Intent intent = new Intent(activity, UpdataDialogActivity.class);
                    intent.putExtra("version", release.versionName);
                    intent.putExtra("info", release.changeLog);
                    intent.putExtra("url", release.url);
                    activity.startActivityForResult(intent, REQUEST_UPDATA);
                    return;
                }
                if (showTip) {
                    Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
                if (onUpdataResponseListener != null) {
                    onUpdataResponseListener.onSuccess(true);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (showTip) {
                    Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
                if (onUpdataResponseListener != null) {
                    onUpdataResponseListener.onFail(true);
                }
            }
        });
    }

    /**
     * Hands the update dialog's "canRun" answer to the listener. A dialog closed without an answer
     * gives false, so a forced update is not passed by closing it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_UPDATA && onUpdataResponseListener != null) {
            onUpdataResponseListener.onSuccess(data != null && data.getBooleanExtra("canRun", false));
        }
    }

    /**
     * The argument is whether the app may go on running.
     */
    public interface OnUpdataResponseListener {
        void onSuccess(boolean canRun);

        void onFail(boolean canRun);
    }
}
