/*
 * Supplies rows of the detail_zeng_small layout for a list of strings and sets each string as the
 * row's text. Rows are recycled through the zengHolder kept in each view's tag. The image view's
 * visibility is set from the position on every bind, so a reused row never keeps the visibility it
 * had at another position.
 */
package com.alvivio.adapter.DetailAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;

import java.util.List;

public class DetailZengSmallAdapter extends BaseAdapter {
    List<String>dataArray;
    Context context;

    public DetailZengSmallAdapter(List<String> dataArray) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        zengHolder holder = null;
        // Only a missing convertView triggers inflation and holder creation; a recycled view
        // already carries its zengHolder in the tag.
        if (convertView == null)
        {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_zeng_small,parent,false);
            holder = new zengHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (zengHolder) convertView.getTag();
        }

        String info = dataArray.get(position);
        holder.text.setText(info);
        // only the first row shows the gift logo
        if (position == 0)
        {
            holder.zenglogo.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the image's space in the layout. Setting it on
            // every bind matters because a view recycled from position 0 would otherwise stay
            // visible when it is reused further down.
            holder.zenglogo.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class zengHolder{

        private ImageView zenglogo;
        private TextView text;

        public zengHolder(View convertView) {
            AdaptUtil.adapt(convertView.getContext(),(ViewGroup) convertView);
            // The view types must match the layout: zenglogo comes from R.id.zeng_text and must be
            // an ImageView, and text comes from R.id.zeng_name and must be a TextView.
            zenglogo = convertView.findViewById(R.id.zeng_text);
            text = convertView.findViewById(R.id.zeng_name);
        }
    }
}
