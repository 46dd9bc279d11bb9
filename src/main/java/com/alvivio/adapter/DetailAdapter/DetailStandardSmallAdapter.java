/*
 * Binds a list of detail_syandard_small entries to rows of the detail_standard_small layout, one
 * row per entry, and shows each entry's name and data text. The list is held by reference, so
 * getCount and getView read whatever it contains at the time of the call. getView inflates a row
 * only when no recycled view is passed in, and otherwise reuses the StandardHolder stored in that
 * view's tag.
 */
package com.alvivio.adapter.DetailAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.DetailModel.detail_syandard_small;

import java.util.List;

public class DetailStandardSmallAdapter extends BaseAdapter {
    List<detail_syandard_small>dataArray;
    Context context;

    public DetailStandardSmallAdapter(List<detail_syandard_small> dataArray) {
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
        StandardHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder is cached in the tag. Later calls that pass the same view cast the tag back
        // instead of repeating the findViewById lookups.
        if (convertView == null)
        {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_standard_small,parent,false);
            holder = new StandardHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (StandardHolder) convertView.getTag();
        }

        // Both texts are set on every call, so a recycled row never keeps the values of the entry
        // it showed before.
        detail_syandard_small info = dataArray.get(position);
        holder.name.setText(info.name);
        holder.data.setText(info.data);
        return convertView;
    }

    /**
     * Caches one row's two text views; AdaptUtil.adapt is applied to the inflated root before the
     * children are looked up.
     */
    public class StandardHolder
    {
        private TextView name,data;

        public StandardHolder(View convertView) {
            AdaptUtil.adapt(convertView.getContext(),(ViewGroup) convertView);
            name = convertView.findViewById(R.id.standard_name);
            data = convertView.findViewById(R.id.standard_data);
        }
    }
}
