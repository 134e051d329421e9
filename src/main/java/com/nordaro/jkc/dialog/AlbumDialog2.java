/*
 * Dialog that offers two ways to get one image: a camera capture or a single pick from the image
 * library. The camera path writes to a timestamped PNG under a folder on external storage and
 * starts the capture from the hosting Activity with request code 3. The library path goes through
 * SImagePicker with request code 101. The result of either therefore comes back to that Activity,
 * not to this dialog, and the dialog dismisses itself after either tap. cameraPath keeps the file
 * the camera was told to write, so it can be read once the result returns.
 */
package com.nordaro.jkc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.imnjh.imagepicker.SImagePicker;
import com.nordaro.jkc.R;

import java.io.File;

public class AlbumDialog2 extends Dialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private static String SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/teacher/";

    public AlbumDialog2(Context context) {
        super(context, R.style.CallDialog);
        this.context = context;
        // The context must be an Activity; the cast throws ClassCastException otherwise. The
        // Activity is what launches both requests and receives their results.
        activity = (Activity) context;
        // Window features must be requested before content is set, so this has to stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_album_dialog);

        initView();
        initClick();
    }

    private void initClick() {
        TextView take_photo = findViewById(R.id.take_photo);
        TextView album = findViewById(R.id.album);
        take_photo.setOnClickListener(this);
        album.setOnClickListener(this);
    }

    private void initView() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // getDimension converts the dimension resource to pixels as a float, and the cast drops
        // the fraction.
        lp.width = (int) context.getResources().getDimension(R.dimen.height350);  //设置宽
        window.setAttributes(lp);
    }

    public String cameraPath;

    public static int CAMERA_REQUEST_CODE = 3;
    public static int ALBUM_REQUEST_CODE = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //拍照
            case R.id.take_photo:
                // If external storage is not mounted, nothing is launched and cameraPath keeps its
                // previous value, but the dialog still closes below.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // For example, a clock reading of 1234 gives "<external
                    // storage>/teacher/1234.png". A new name on each tap keeps earlier photos from
                    // being overwritten.
                    cameraPath = SAVE_IMAGE_PATH + System.currentTimeMillis() + ".png";
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(SAVE_IMAGE_PATH);
                    // The folder is created before the camera runs so the output file has
                    // somewhere to go. The return value of mkdirs is not checked.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for the app; getUriForFile throws
                    // IllegalArgumentException when none matches or the path is outside its
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(cameraPath));
                    // With EXTRA_OUTPUT set, the camera writes the full image to this file, so the
                    // result is read from cameraPath rather than from the returned Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                }
                dismiss();
                break;
            //从图片库中找图片
            case R.id.album:
                // Asks for at most one image, with no camera tile, in three columns. forResult
                // uses request code 101 rather than ALBUM_REQUEST_CODE.
                SImagePicker
                        .from(activity)
                        .maxCount(1)
                        .showCamera(false)
                        .rowCount(3)
                        .pickMode(1)
                        .forResult(101);
                dismiss();
                break;
            default:
                break;
        }
    }
}
