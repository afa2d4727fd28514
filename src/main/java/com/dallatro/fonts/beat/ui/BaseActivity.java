/*
 * Base for the app's QMUI activities. onCreate sets the status bar mode from isLightStatusBar()
 * and keeps this activity in context and activity. It then plays the opening transition and runs
 * initBeforeLayout(), setContentView(getLayoutId()), ButterKnife.bind and initViews(), in that
 * order. finish() plays the back transition, and a result with request code 1025 is handed to
 * turnSystemPermissionBack(). onDestroy unregisters the activity from EventBus if a subclass
 * registered it.
 */
package com.dallatro.fonts.beat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.dallatro.fonts.beat.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

    protected Activity activity;
    protected Context context;

    private QMUITipDialog waitDialog;
    private QMUITipDialog tipDialog;

    /**
     * Layout resource passed to setContentView in onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * Runs last in onCreate, after ButterKnife.bind, so bound view fields are already set.
     */
    protected abstract void initViews();

    /**
     * Default true selects QMUI light status bar mode; a subclass returns false to get dark mode
     * instead.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * 权限设置返回，子 Activity 可复写
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so these animations replace the default closing transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1025 reaches turnSystemPermissionBack(); any other code gets just
            // the super handling.
            case 1025:
                turnSystemPermissionBack();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLightStatusBar()){
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        // 页面打开动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Hook for work that must happen before the layout is set; the default does nothing.
        initBeforeLayout();
        setContentView(getLayoutId());
        // Must follow setContentView, because the views ButterKnife looks up exist only once the
        // layout is in place.
        ButterKnife.bind(this);
        initViews();
    }

    protected void initBeforeLayout() {

    }

    @Override
    protected void onDestroy() {
        // The check means activities that never registered skip unregister entirely.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (waitDialog != null) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

}
