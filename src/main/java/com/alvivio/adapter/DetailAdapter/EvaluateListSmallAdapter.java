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
 * Grid of a review's images in AllEvaluateActivity (the cell of DetailEvaluateSmallAdapter).
 */
public class EvaluateListSmallAdapter extends BaseAdapter {
    Context context;
    List<String> ImageArray;

    public EvaluateListSmallAdapter(List<String> ImageArray) {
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
        if (view == null) {
            context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.detail_evaluate_small, viewGroup, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Glide.with(context).load(ImageArray.get(i)).into(holder.imageView);
        return view;
    }

    public class Holder {
        private ImageView imageView;

        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            imageView = view.findViewById(R.id.evaluate_image);
        }
    }
}
