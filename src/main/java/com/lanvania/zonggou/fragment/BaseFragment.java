/*
 * A base fragment that uses its host activity as context and manages one reusable progress dialog.
 * showProgressDialog creates the dialog on first use, sets its message and shows it if hidden.
 * dismissProgressDialog hides it. Both do nothing while no activity is attached.
 */
package com.lanvania.zonggou.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanvania.zonggou.widget.WaitingProcessInterface;

/**
 * 首页各 Fragment 的基类：显示和关闭"加载中"对话框
 */
public class BaseFragment extends Fragment implements WaitingProcessInterface {

    private ProgressDialog progressDialog;

    /** support-v4 19.1.0 的 Fragment 没有 getContext() */
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    @Override
    public void showProgressDialog(CharSequence message) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is created once and reused, so repeated calls change the message instead of
        // stacking dialogs. Taps outside it do not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() != null && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
