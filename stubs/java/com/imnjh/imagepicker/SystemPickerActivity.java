// Stand-in for the SImagePicker library (not served by any registry here): a see-through
// activity that opens the system image picker (ACTION_GET_CONTENT, several images when more than
// one is allowed; with the camera offered beside it when asked), copies each chosen image into the
// app's cache and returns the files' paths as "EXTRA_RESULT_SELECTION". Nothing chosen returns
// RESULT_CANCELED.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SystemPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(SImagePicker.EXTRA_MAX_COUNT, 1) > 1);
        Intent start = pick;
        if (getIntent().getBooleanExtra(SImagePicker.EXTRA_SHOW_CAMERA, false)) {
            start = Intent.createChooser(pick, "选择图片");
            start.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(start, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int maxCount = getIntent().getIntExtra(SImagePicker.EXTRA_MAX_COUNT, 1);
            ClipData clip = data.getClipData();
            if (clip != null) {
                // The system picker takes no limit and can return more images than max_count, so
                // any picks past the limit are dropped here. The library's own picker stops the
                // user from selecting more than the maximum.
                for (int i = 0; i < clip.getItemCount() && paths.size() < maxCount; i++) {
                    addPath(paths, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addPath(paths, data.getData());
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                // A camera started without an output file returns its picture in "data".
                savePhoto(paths, (Bitmap) data.getParcelableExtra("data"));
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(SImagePicker.EXTRA_RESULT_SELECTION, paths));
        }
        finish();
    }

    private File newFile(int index) {
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        File file = newFile(paths.size());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            paths.add(file.getPath());
        } catch (IOException e) {
            Log.e("SImagePicker", "cannot copy " + uri, e);
        }
    }

    private void savePhoto(ArrayList<String> paths, Bitmap photo) {
        File file = newFile(0);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            paths.add(file.getPath());
        } catch (IOException e) {
            Log.e("SImagePicker", "cannot save photo", e);
        }
    }
}
