// Stand-in for youth Banner 1.4.x com.youth.banner.loader.ImageLoader (the library is not served here): the app
// subclasses it to put each banner image into the ImageView that Banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
