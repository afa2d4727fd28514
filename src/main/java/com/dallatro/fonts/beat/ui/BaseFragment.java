/*
 * Base for QMUI fragments. onCreateView inflates getLayoutId(), binds ButterKnife to the root and
 * calls initViews(). onViewCreated then calls initData() once per instance, tracked by
 * isFirstLoad. Subclasses can show a loading dialog and close it later, or a failure tip that
 * closes itself after one second. Request code 1025 is routed to turnSystemPermissionBack(), and
 * onDestroy unregisters from EventBus and cancels both dialogs.
 */
package com.dallatro.fonts.beat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

    protected Context context;
    /**
     * Set to false after the first initData() call and never reset, so initData() does not run
     * again for this instance.
     */
    private boolean isFirstLoad = true;

    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected View onCreateView() {
        context = getContext();
        // Inflated with a null parent, so the root's own layout_* attributes from XML are not
        // applied against a container.
        View rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // onViewCreated may run more than once for the same instance; initData() runs only on the
        // first call.
        if (isFirstLoad) {
            initData();
            isFirstLoad = false;
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoadingDialog(String loadingText) {
        // Each call builds a new dialog, and the field keeps only the newest one, so
        // dismissLoadingDialog() closes only that one.
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(loadingText);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * tipView only supplies postDelayed. 1000 ms after showing, dismissTipDialog closes whichever
     * tip dialog the field holds at that moment.
     */
    protected void showTipDialog(View tipView, String tipText) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(tipText);
        tipDialog = builder.create();
        tipDialog.show();
        tipView.postDelayed(() -> dismissTipDialog(), 1000);
    }

    private void dismissTipDialog() {
        // The null and isShowing checks cover a delayed call that arrives after onDestroy cleared
        // the field or after the dialog already closed.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 权限设置返回，子 Fragment 可复写
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1025:
                turnSystemPermissionBack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs are cancelled after super.onDestroy, and the fields are cleared so the fragment
        // no longer refers to them.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
