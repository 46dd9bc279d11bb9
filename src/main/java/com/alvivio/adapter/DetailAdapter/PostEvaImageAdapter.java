/*
 * Shows a grid of image sources, with one post_gird_item cell per list entry whose image Glide
 * loads into the cell's ImageView. Each cell also has a close view. Tapping close removes that
 * entry from the same List object passed to the constructor, so the caller's list shrinks as well.
 * notifyDataSetChanged then makes the grid query getCount again and rebuild its cells.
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

public class PostEvaImageAdapter extends BaseAdapter {
    List<String>dataArray;
    Context context;

    public PostEvaImageAdapter(List<String> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The holder is created only for a freshly inflated cell; recycled cells return it from
        // their tag.
        if (convertView == null)
        {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.post_gird_item,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        Glide.with(context).load(dataArray.get(position)).into(holder.imageView);

        // The close view's tag is 600 plus the position, for example 602 for the third cell; the
        // listener below does not read it.
        holder.close.setTag(600+position);
        // remove this image from the list when its close button is tapped
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and captures that bind's position. After
                // a removal the grid rebinds, so indices stay current: removing position 1 from
                // three images leaves two, and the former third image is rebound with position 1.
                dataArray.remove(position);
                PostEvaImageAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class Holder{
        private ImageView imageView,close;

        public Holder(View convertView) {
            AdaptUtil.adapt(convertView.getContext(),(ViewGroup) convertView);
            imageView = convertView.findViewById(R.id.post_image);
            close = convertView.findViewById(R.id.close);
        }
    }
}
