/*
 * Grid adapter for the pictures attached to a review: each item loads one image address from the
 * list into an ImageView with Glide. Inflated views carry their Holder as a tag so recycled views
 * skip the lookup.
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

public class DetailEvaluateSmallAdapter extends BaseAdapter{
    Context context;
    List<String> ImageArray;
    public DetailEvaluateSmallAdapter(List<String> ImageArray){
        this.ImageArray = ImageArray;
    }
    @Override
    public int getCount() {
        return ImageArray.size();
    }

    @Override
    public Object getItem(int i) {
        return ImageArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view == null){
            // The Context is captured when the first view is inflated, and Glide uses it for every
            // later item.
            context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.detail_evaluate_small,viewGroup,false);
            // A new Holder runs AdaptUtil.adapt and finds the ImageView only on inflation.
            // Recycled views reuse the tagged Holder.
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        String imageStr = ImageArray.get(i);
        // Loads into the recycled ImageView each time, so an item never keeps the picture from the
        // position it previously showed.
        Glide.with(context).load(imageStr).into(holder.imageView);
        return view;
    }
    public class Holder{
        private ImageView imageView;
        public Holder(View view){
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            imageView = view.findViewById(R.id.evaluate_image);
        }
    }
}
