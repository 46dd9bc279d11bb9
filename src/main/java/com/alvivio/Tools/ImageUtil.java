/*
 * Helpers for getting and shrinking photos. camera, gallery and crop start system activities whose
 * results come back to the caller's onActivityResult under the given request code. compress
 * decodes an image file downsampled to fit maximum dimensions, re-encodes it as JPEG with falling
 * quality until it fits a byte limit, and writes it to another file. uri picks a FileProvider
 * content URI or a file URI depending on the Android version. Every method catches its own
 * exceptions and reports failure as false, null or a printed stack trace.
 */
package com.alvivio.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 拍照
     *
     * @param a               Activity
     * @param authority       <ul>
     *                        <li> 清单文件中的provider</li>
     *                        </ul>
     * @param file            <ul>
     *                        <li>
     *                        保存拍照照片的文件
     *                        </li>
     *                        </ul>
     * @param requestCodePick 回调编号
     */
    @SuppressLint("MissingPermission")
    public static void camera(Activity a, String authority, File file, int requestCodePick) {
        try {
            // uri returns null when FileProvider rejects the authority or file, and that null is
            // then put as EXTRA_OUTPUT.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri(a, authority, file));
            a.startActivityForResult(intent, requestCodePick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片
     *
     * @param fileI     被压缩图片文件
     * @param fileO     保存文件
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     * @param maxSize   最大值
     * @return 是否成功
     */
    public static boolean compress(File fileI, File fileO, int maxWidth, int maxHeight, int maxSize) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // fileO is opened, and so created or truncated, before the image is processed, so a
            // failed compression can leave it empty.
            fos = new FileOutputStream(fileO);
            bos = new BufferedOutputStream(fos);
            // fileToBytes returns null on failure; write(null) then throws and the method returns
            // false.
            bos.write(fileToBytes(fileI, maxWidth, maxHeight, maxSize));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bos != null) {
                    // Closing bos flushes its buffer into fos and closes fos as well.
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param a           Activity
     * @param authority   清单文件中的provider
     * @param fileI       被剪切图片文件
     * @param fileO       保存文件
     * @param requestCode 回调编号
     */
    public static void crop(Activity a, String authority, File fileI, File fileO, int requestCode) {
        try {
            // This crop action is not part of the public SDK, so it works only when an installed
            // app handles it. Without one, startActivityForResult throws and the catch prints the
            // exception.
            Intent intent = new Intent("com.android.camera.action.CROP")
                    // 读写URI临时授权
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    // 图片URI
                    .setDataAndType(uri(a, authority, fileI), "image/*")
                    // 正方形
                    .putExtra("aspectX", 1)
                    .putExtra("aspectY", 1)
                    // 保存URI图片
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileO));
            a.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************
     *
     * 辅助方法
     *
     ******************************************************************************************************************/

    /**
     * 文件压缩成字节数组
     *
     * @param f         被压缩图片文件
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     * @param maxSize   最大值
     * @return 字节数组
     */
    private static byte[] fileToBytes(File f, int maxWidth, int maxHeight, int maxSize) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            // An undecodable file gives a null bitmap, so compress throws below and the method
            // returns null.
            Bitmap bitmap = fileToBitmap(f, maxWidth, maxHeight);
            // 质量,压缩到最大值
            int q = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);

            // Quality drops by one per pass until the output fits, and each pass re-encodes from
            // the same bitmap. For example, 300 KB at quality 100 with a 100 KB limit is retried
            // at 99, 98 and so on. If even quality 0 is too big, q reaches -1, compress throws,
            // and the result is null.
            while (baos.toByteArray().length > maxSize) {
                baos.reset();
                q--;
                bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件转成图片
     *
     * @param f         被转图片文件
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     * @return
     */
    private static Bitmap fileToBitmap(File f, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 不返回实际的Bitmap，只获取高宽信息
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight. If the
            // file cannot be decoded they are -1, and getSampleSize then returns 1.
            BitmapFactory.decodeFile(f.getPath(), options);
            //  计算压缩率
            options.inSampleSize = getSampleSize(options, maxWidth, maxHeight);
            // The flag must be cleared before the second decode, or that call would again return
            // no pixels.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(f.getPath(), options);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 相册
     *
     * @param a           Activity
     * @param requestCode 回调编号
     */
    public static void gallery(Activity a, int requestCode) {
        try {
            // Picks from the external image media. The chosen item's URI comes back in the result
            // Intent under requestCode.
            a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算压缩率
     *
     * @param o         图片属性
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     */
    private static int getSampleSize(BitmapFactory.Options o, int maxWidth, int maxHeight) {
        try {
            // 原始图片的高宽
            final int oW = o.outWidth;
            final int oH = o.outHeight;
            // 输出图片的高宽
            int oSizeW = oW;
            int oSizeH = oH;
            int size = 1;
            // Only images larger than a limit in some dimension are subsampled; otherwise a size
            // of 1 keeps the full resolution.
            if (oSizeW > maxWidth || oSizeH > maxHeight) {
                // 计算出实际宽高和目标宽高的比率
                final int widthRatio = Math.round((float) oSizeW / (float) maxWidth);
                // For example, 4000x3000 with limits of 1000x1000 gives ratios of 4 and 3 and a
                // sample size of 3. The decoder rounds that down to a power of two, here 2, which
                // yields 2000x1500.
                final int heightRatio = Math.round((float) oSizeH / (float) maxHeight);
                // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
                // 一定都会大于等于目标的宽和高。
                size = Math.min(widthRatio, heightRatio);
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback of 1 decodes at full size.
            return 1;
        }
    }

    /**
     * 获取uri
     *
     * @param c         上下文
     * @param authority 清单文件中配置 的provider
     * @param f         图片文件
     * @return Uri
     */
    private static Uri uri(Context c, String authority, File f) {
        try {
            // Android 7.0 及以上使用 FileProvider
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(c.getApplicationContext(), authority, f) : Uri.fromFile(f);
        } catch (Exception e) {
            // Any failure, such as an authority or path that FileProvider does not know, returns
            // null to the caller.
            return null;
        }
    }

}
