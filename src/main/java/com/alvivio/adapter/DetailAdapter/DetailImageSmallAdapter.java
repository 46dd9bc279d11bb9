/*
 * Feeds a list view with one image per string in imageStr. Each row inflates a single-image layout
 * once and keeps its ImageView in a Holder stored as the view's tag. Glide then loads the string
 * for the current position on every bind, so a recycled row always gets its new image.
 */
package com.alvivio.adapter.DetailAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;

import java.util.List;

/**
 * The product's long images (detail row 7), one full-width image per row.
 */
public class DetailImageSmallAdapter extends BaseAdapter {
    Context context;
    List<String> imageStr;

    public DetailImageSmallAdapter(List<String> imageStr) {
        this.imageStr = imageStr;
    }

    @Override
    public int getCount() {
        return imageStr.size();
    }

    @Override
    public Object getItem(int i) {
        return imageStr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            // The context comes from the first parent that needs a new row, and later binds reuse
            // it for Glide.
            context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.detail_image_small, viewGroup, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Runs for new and recycled rows alike, which replaces whatever image the reused view
        // showed before.
        Glide.with(context).load(imageStr.get(i)).into(holder.image);
        return view;
    }

    public class Holder {
        private ImageView image;

        public Holder(View view) {
            // Runs AdaptUtil.adapt once on the freshly inflated row, before the image view is
            // looked up; recycled rows skip this constructor.
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            image = view.findViewById(R.id.detail_image_small);
        }
    }
}
