// Stand-in for lib_zxing's com.uuzuche.lib_zxing.activity.CodeUtils (not served by any registry here): the keys and
// values of the result bundle that CaptureActivity returns.
package com.uuzuche.lib_zxing.activity;

public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
}
