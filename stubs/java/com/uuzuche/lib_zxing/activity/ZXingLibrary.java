// Stand-in for lib_zxing's com.uuzuche.lib_zxing.activity.ZXingLibrary. The library's initDisplayOpinion records the
// screen size to lay out its camera preview and scan frame; this stand-in has no camera preview (CaptureActivity
// reads its frame from a file), so there is nothing to record.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
