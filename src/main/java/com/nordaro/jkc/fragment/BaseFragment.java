package com.nordaro.jkc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.SpfUtils;

/**
 * Fragment基类：加载框；登录失效时清掉 token 并打开登录页
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void loginout() {
        SpfUtils.getSpfUtils(MyApplication.getInstance()).setStoken("");
    }

    public void startlogin() {
        startActivityForResult(new Intent(getActivity(), MainActivity.class), URLConstant.loginresultcode);
    }
}
