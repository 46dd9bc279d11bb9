/*
 * Shows each MessDetailData as a row of detail text, time and an optional icon. Rows are recycled
 * through a Holder in the view's tag. Every bind rewrites all three parts, including the icon's
 * visibility, so a reused row keeps nothing from the item it showed before.
 */
package com.alvivio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MessDetailData;

import java.util.List;

/**
 * Message rows of MessDetailActivity: icon (none for coupon and activity messages), text and
 * time. Taps go through the ListView's item listener.
 */
public class MessDetailAdapter extends BaseAdapter {
    Context context;
    List<MessDetailData> dataArray;

    public MessDetailAdapter(List<MessDetailData> dataArray) {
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
        Holder holder;
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.mess_detail_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The item is read once by position and then used for all fields of the row.
        MessDetailData data = dataArray.get(position);
        holder.detail.setText(data.detail);
        holder.time.setText(data.time);
        // A null or empty icon string hides the image with GONE, so it takes no space in the
        // layout; both checks are needed because length() on null would throw.
        if (data.icon == null || data.icon.length() == 0) {
            holder.icon.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE here because a recycled row may have been hidden
            // by an earlier item that had no icon.
            holder.icon.setVisibility(View.VISIBLE);
            Glide.with(context).load(data.icon).into(holder.icon);
        }
        return convertView;
    }

    public class Holder {
        private ImageView icon;
        private TextView detail, time;

        public Holder(View view) {
            // AdaptUtil.adapt runs on the new row before its views are looked up; reused rows skip
            // this constructor.
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            icon = view.findViewById(R.id.mess_icon);
            detail = view.findViewById(R.id.mess_detail);
            time = view.findViewById(R.id.mess_time);
        }
    }
}
