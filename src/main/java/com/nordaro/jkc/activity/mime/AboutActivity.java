/*
 * Shows the about screen: a link to the terms page in a web view, an entry to the idea upload
 * screen, and a version check. Tapping the version row reads the installed versionName. checkbuild
 * then asks the server for the android version on an IO thread and handles the reply on the main
 * thread. When the two names differ, it offers a download through ApkDownloadService. On Android O
 * and later, initView also checks whether the app may install packages and requests that
 * permission if it may not.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.bean.Version;
import com.nordaro.jkc.cache.ApkDownloadService;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivity extends BaseActivity {

    private RelativeLayout rll_updataversion;
    /**
     * Time in milliseconds of the last accepted tap on the terms link. It starts at 0, so the
     * first tap always passes the 3000 ms gap check.
     */
    private double exitTime;
    private String versionName;
    private RelativeLayout rll_idera;
    private int code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("关于我们");
        TextView tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces the link: taps within 3000 ms of the last accepted one are ignored.
                // For example, taps at t, t+2000 and t+3500 open the page only at t and at t+3500.
                if ((System.currentTimeMillis() - exitTime) > 3000) {
                    exitTime = System.currentTimeMillis();
                    Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                    String url = "termsofservice.html";
                    // The page name is appended to the base h5url, and WebActivity reads the title
                    // and url extras.
                    url = URLConstant.h5url + url;
                    intent.putExtra("title", "服务条款");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rll_updataversion = findViewById(R.id.rll_updataversion);
        rll_idera = findViewById(R.id.rll_idera);
        rll_idera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, IderaUploadActivity.class);
                startActivity(intent);
            }
        });
        rll_updataversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // versionName must be read before checkbuild runs, because onNext compares the
                // server version against this field.
                versionName = getVersionName(AboutActivity.this);
                Log.e("syq", code + "****");
                checkbuild();
            }
        });

        checkIsAndroidO();
    }

    /**
     * Fetches the server's version record. onError and onCompleted do nothing, so a failed request
     * shows nothing to the user.
     */
    private void checkbuild() {
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getvsrsion("android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Version>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Version obj) {

                        // Only state 1 is handled. The comparison is exact string equality, so any
                        // difference, including an empty local name, counts as a new version and
                        // opens the upgrade dialog.
                        if (obj.getState() == 1) {
                            if (versionName.equals(obj.getInfo().getData().getVersion())) {
                                ToastView.show("已经是最新版本了");
                            } else {
                                FRDialog.MDBuilder mdBuilder = new FRDialog.MDBuilder(AboutActivity.this);
                                mdBuilder.setMessage("检测到新版本")
                                        .setPositiveContentAndListener("升级", new FRDialogClickListener() {
                                            @Override
                                            public boolean onDialogClick(View v) {
                                                // The download runs in a service that is given the
                                                // APK url as an extra, so it goes on apart from this
                                                // screen.
                                                Intent intent = new Intent(AboutActivity.this, ApkDownloadService.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("url", "https://downloads.example/app/latest.apk");
                                                startService(intent);
                                                return true;
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                });
    }

    /**
     * canRequestPackageInstalls exists only from API 26, hence the version guard; on older
     * versions nothing is requested.
     */
    private void checkIsAndroidO() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            Log.e("syq", canInstall+"");
            if (!canInstall) {
                // Request code 101 is matched in onActivityResult, which calls this check again.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 101);
                //请求安装未知应用来源的权限
            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                checkIsAndroidO();
                break;
            default:
                break;
        }
    }
}
