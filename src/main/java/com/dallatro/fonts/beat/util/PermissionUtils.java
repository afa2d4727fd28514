package com.dallatro.fonts.beat.util;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.b;

import f.c.a.d_2;
import f.c.a.j_2;

import java.util.List;

public class PermissionUtils {

    public interface PermissionCallback {

        void onGranted();

    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        j_2 permissionRequest = j_2.j(activity);
        permissionRequest.e(permissions);
        permissionRequest.f(new d_2() {
            @Override
            public void a(List<String> permissions, boolean isAll) {
                // onGranted() fires only when every requested permission is granted. A partial
                // grant goes to the settings dialog instead.
                if (isAll) {
                    // callback may be null, in which case a full grant does nothing further.
                    if (callback != null) callback.onGranted();
                } else {
                    // 弹窗提示打开权限，并在 activity 或者 fragment 中实现 turnSystemPermissionBack() 方法，处理回调
                    showPermissionSettingDialog(activity, permissions);
                }
            }

            // doNotAskAgain is not checked; the dialog is shown for any denial.
            @Override
            public void b(List<String> permissions, boolean doNotAskAgain) {
                // 弹窗提示打开权限，并在 activity 或者 fragment 中实现 turnSystemPermissionBack() 方法，处理回调
                showPermissionSettingDialog(activity, permissions);
            }
        });
    }

    /**
     * Needs a live activity to show the dialog. Both buttons dismiss it first, and only "是" passes
     * the denied list on to j_2.h.
     */
    private static void showPermissionSettingDialog(Activity activity, List<String> permissions) {
        b.a messageBuilder = new b.a(activity);
        messageBuilder.z("未授予相关权限，功能无法正常使用，是否跳转应用管理权限？");
        messageBuilder.c("否", (dialog, index) -> dialog.dismiss());
        messageBuilder.c("是", (dialog, index) -> {
            dialog.dismiss();
            j_2.h(activity, permissions);
        });
        messageBuilder.t();
    }

}
