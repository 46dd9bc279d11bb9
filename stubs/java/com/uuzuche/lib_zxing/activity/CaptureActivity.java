// Stand-in for lib_zxing's scanner screen com.uuzuche.lib_zxing.activity.CaptureActivity (not served by any registry
// here). The camera is a device and is not rebuilt: the one frame this scanner sees is the image file named by the
// system property "capture.image". It decodes that frame with zxing core and finishes with RESULT_OK and the bundle
// the library returns: CodeUtils.RESULT_TYPE = RESULT_SUCCESS with the code's text in RESULT_STRING, or RESULT_FAILED
// (RESULT_STRING "") when the file holds no readable code. With the property unset there is no frame at all, and the
// screen closes as when the user backs out of the camera: RESULT_CANCELED, no data.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frame = System.getProperty("capture.image");
        if (frame != null) {
            String text = decode(frame);
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, text != null ? CodeUtils.RESULT_SUCCESS : CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, text != null ? text : "");
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        finish();
    }

    private static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader()
                    .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
