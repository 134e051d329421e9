// Stand-in for the SImagePicker library (not served by any registry here): starts
// SystemPickerActivity, which lets the user choose images with the system picker and hands the
// chosen files' paths back to the caller's onActivityResult under "EXTRA_RESULT_SELECTION".
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class SImagePicker {
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_SHOW_CAMERA = "show_camera";

    private final Activity activity;
    private int maxCount = 1;
    private boolean showCamera;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public SImagePicker rowCount(int rowCount) {
        // The system picker lays out its own grid; it takes no column count.
        return this;
    }

    public SImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public SImagePicker pickMode(int pickMode) {
        // Only image mode (1) is used by the app, and the system picker is always asked for images.
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, SystemPickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivityForResult(intent, requestCode);
    }
}
