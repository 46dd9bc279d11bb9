/*
 * Writes a bitmap or raw bytes to a file and returns its path. The Bitmap overloads encode to JPEG
 * and pass the bytes to the byte[] version, which builds a default folder when no directory is
 * given. An empty string is returned whenever opening, writing or closing fails.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtilcll{
    public static String saveFile(Context context,String fileName, Bitmap bm)
    {
        // An empty dirPath makes the byte[] version use its timestamped default folder.
        return saveFile(context,"",fileName,bm);
    }

    public static String saveFile(Context context,String dirPath,String fileName, Bitmap bm)
    {
        return saveFile(context,dirPath,fileName,bitmapToBytes(bm));
    }

    public static byte[] bitmapToBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at JPEG quality 100; the JPEG format does not keep a bitmap's alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        return baos.toByteArray();
    }


    /**
     * 保存文件
     * @param context
     * @param dirPath 文件目录
     * @param fileName
     * @param bytes
     */
    public static String saveFile(Context context,String dirPath,String fileName, byte[] bytes)
    {
        String filePath = "";
        // The timestamp has one-second resolution, so default-folder calls in different seconds
        // land in different folders, while calls within the same second share one.
        String tag = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        FileOutputStream fileOutputStream = null;
        try
        {
            // A null, empty or blank directory selects the default folder under the external
            // storage root.
            if (dirPath== null || dirPath.trim().length()==0) {
                dirPath = Environment.getExternalStorageDirectory() + "/XiaoCao" + "/" + tag + "/";
            }
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // fileName + "" turns a null name into the text "null" instead of throwing.
            File photo = new File(dirPath, fileName + "");
            filePath = photo.getPath();
            fileOutputStream = new FileOutputStream(new File(dirPath, fileName + ""));
            fileOutputStream.write(bytes);

        }
        catch (Exception e)
        {
            // Any failure, such as a file that cannot be opened or a null bytes array, gives an
            // empty path.
            filePath = "";
        }
        finally
        {
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                    // A failed close also clears the path, because the written data may not be
                    // complete.
                    filePath = "";
                }
            }
        }
        return filePath;
    }

}
