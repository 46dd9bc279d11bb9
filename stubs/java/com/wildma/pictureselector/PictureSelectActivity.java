// Stand-in for wildma PictureSelector's picker screen (com.wildma.pictureselector.PictureSelectActivity): instead of
// the system gallery and camera it lists the image files of one folder, the app's external Pictures folder
// (getExternalFilesDir(DIRECTORY_PICTURES)) or the folder named by the system property "pictureselector.dir". A tap
// returns RESULT_OK with the file's path as extra "image_Path"; with cropping asked for, the path of a copy cut to the
// asked ratio and size (JPEG in the cache folder). Back returns RESULT_CANCELED without data.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectActivity extends Activity {
    static final String ENABLE_CROP = "enable_crop";
    static final String CROP_WIDTH = "crop_width";
    static final String CROP_HEIGHT = "crop_height";
    static final String RATIO_WIDTH = "ratio_width";
    static final String RATIO_HEIGHT = "ratio_height";
    private static final String IMAGE_PATH = "image_Path";

    private final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dirSetting = System.getProperty("pictureselector.dir");
        File dir = dirSetting != null ? new File(dirSetting) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) pictures.add(f);
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : pictures) names.add(f.getName());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setPadding(32, 32, 32, 32);
        root.addView(title);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setPadding(32, 32, 32, 32);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(pictures.get(position));
            }
        });
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void choose(File picture) {
        Intent in = getIntent();
        String path = in.getBooleanExtra(ENABLE_CROP, false)
                ? crop(picture, in.getIntExtra(CROP_WIDTH, 200), in.getIntExtra(CROP_HEIGHT, 200),
                in.getIntExtra(RATIO_WIDTH, 1), in.getIntExtra(RATIO_HEIGHT, 1))
                : picture.getPath();
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }

    // Cuts the largest centred ratioWidth:ratioHeight part and scales it to width x height; a file that does not
    // decode as a picture is returned as it is.
    private String crop(File picture, int width, int height, int ratioWidth, int ratioHeight) {
        Bitmap src = BitmapFactory.decodeFile(picture.getPath());
        if (src == null) return picture.getPath();
        int w = src.getWidth(), h = src.getHeight();
        int cw = w, ch = w * ratioHeight / ratioWidth;
        if (ch > h) {
            ch = h;
            cw = h * ratioWidth / ratioHeight;
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap out = Bitmap.createScaledBitmap(cut, width, height, true);
        File dest = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(dest)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return picture.getPath();
        }
        return dest.getPath();
    }
}
