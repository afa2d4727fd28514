package com.dallatro.fonts.beat.util;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Wraps XXPermissions. requestPermissions asks for the given permissions and calls the callback
 * only when all are granted. A partial grant or a denial instead shows a dialog that can open the
 * system permission page for the listed permissions.
 */
public class PermissionUtils {

    /**
     * Receives only the all-granted case; denial is handled by the dialog, not reported through
     * this interface.
     */
    public interface PermissionCallback {

        void onGranted();

    }

    /**
     * callback may be null; it is checked before use, so callers that only need the permission
     * prompt can pass null.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions permissionRequest = XXPermissions.with(activity);
        permissionRequest.permission(permissions);
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean isAll) {
                // isAll is false when only some of the requested permissions were granted, which
                // takes the settings-dialog path rather than the callback.
                if (isAll) {
                    if (callback != null) callback.onGranted();
                } else {
                    // 弹窗提示打开权限，并在 activity 或者 fragment 中实现 turnSystemPermissionBack() 方法，处理回调
                    showPermissionSettingDialog(activity, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // 弹窗提示打开权限，并在 activity 或者 fragment 中实现 turnSystemPermissionBack() 方法，处理回调
                showPermissionSettingDialog(activity, permissions);
            }
        });
    }

    /**
     * Needs a live activity to show the dialog. Both buttons dismiss it first, and only "是" passes
     * the denied list on to XXPermissions.startPermissionActivity.
     */
    private static void showPermissionSettingDialog(Activity activity, List<String> permissions) {
        QMUIDialog.MessageDialogBuilder messageBuilder = new QMUIDialog.MessageDialogBuilder(activity);
        // Both outcomes of requestPermissions that are not a full grant end here with the same
        // message.
        messageBuilder.setMessage("未授予相关权限，功能无法正常使用，是否跳转应用管理权限？");
        messageBuilder.addAction("否", (dialog, index) -> dialog.dismiss());
        messageBuilder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        messageBuilder.show();
    }

}
