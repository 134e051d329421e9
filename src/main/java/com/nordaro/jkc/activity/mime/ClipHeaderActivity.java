/*
 * Crops the image at the intent's data Uri to a centred square avatar. initData runs clip, shows
 * the bitmap, and finishes with a toast when nothing could be decoded. The title-bar confirm
 * button runs save, which writes clipBitmap as a PNG in the cache directory and returns that
 * file's Uri with RESULT_OK.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.view.ToastView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪：取图片中间的正方形，缩放到 side_length 像素，确定后存为 PNG，
 * 以 RESULT_OK 返回，文件的 Uri 放在 data 里
 */
public class ClipHeaderActivity extends BaseActivity {
    private ImageView iv_clip;
    private Bitmap clipBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_header;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("裁剪头像");
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setText("确定");
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        iv_clip = findViewById(R.id.iv_clip);
    }

    @Override
    protected void initData() {
        // Without the extra, the output is 200 by 200 pixels.
        int side = getIntent().getIntExtra("side_length", 200);
        try {
            clipBitmap = clip(getIntent().getData(), side);
        } catch (IOException e) {
            Log.e("syq", String.valueOf(e.getMessage()));
        }
        if (clipBitmap == null) {
            ToastView.show("图片读取失败");
            finish();
            return;
        }
        iv_clip.setImageBitmap(clipBitmap);
    }

    /**
     * Two decoding passes: the first reads only the size to pick a power-of-two sample factor, and
     * the second decodes the pixels, cuts the centre square and scales it.
     */
    private Bitmap clip(Uri uri, int side) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // 先按 2 的倍数缩小读入，短边仍不小于 side
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: a 3000x2000 image with side 200 has a short side of 2000. Halving gives 1000,
        // 500 and 250, all still at least 200, but 125 is too small, so sample ends at 8 and
        // decodes to 375x250.
        while (shortSide / (sample * 2) >= side) {
            sample *= 2;
        }
        // The real decode opens a fresh stream, because the first one was read and closed.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        Bitmap source = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (source == null) {
            return null;
        }
        int square = Math.min(source.getWidth(), source.getHeight());
        // Offsets centre the square. For 375x250 the square is 250 and the offsets are (62, 0),
        // using integer division.
        Bitmap center = Bitmap.createBitmap(source, (source.getWidth() - square) / 2, (source.getHeight() - square) / 2, square, square);
        return Bitmap.createScaledBitmap(center, side, side, true);
    }

    /**
     * Writes the file and sets the result only after the write succeeds. On an IOException the
     * screen stays open and shows a toast.
     */
    private void save() {
        // The timestamp gives each save a new file name.
        File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            ToastView.show("图片保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(file));
        setResult(RESULT_OK, intent);
        finish();
    }
}
