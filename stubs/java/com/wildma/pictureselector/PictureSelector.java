// Stand-in for wildma PictureSelector 1.1.x (com.wildma.pictureselector.PictureSelector), which no registry here
// serves: opens PictureSelectActivity for a result; the chosen (and, if asked, cropped) picture's path comes back to
// the caller's onActivityResult as the extra "image_Path".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** cropEnabled: cut the picture to ratioWidth:ratioHeight and scale it to cropWidth x cropHeight pixels. */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(activity, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.ENABLE_CROP, cropEnabled)
                .putExtra(PictureSelectActivity.CROP_WIDTH, cropWidth)
                .putExtra(PictureSelectActivity.CROP_HEIGHT, cropHeight)
                .putExtra(PictureSelectActivity.RATIO_WIDTH, ratioWidth)
                .putExtra(PictureSelectActivity.RATIO_HEIGHT, ratioHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
