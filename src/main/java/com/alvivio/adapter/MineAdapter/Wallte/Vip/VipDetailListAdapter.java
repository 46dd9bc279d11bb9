/*
 * Lists plain strings, one TextView per row, in the VIP detail list. getView inflates a row only
 * when no recycled view is offered and keeps the found TextView in a HolderVip stored as the
 * view's tag. Every call rebinds the text from the backing list by position, which is why
 * getItemId returns that position.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;

import java.util.List;

public class VipDetailListAdapter extends BaseAdapter {

    Context context;
    List<String> dataArray;

    public VipDetailListAdapter(List<String> dataArray) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderVip holderVip;
        // A null convertView means the list has no cell to recycle, so the layout is inflated and
        // its holder attached as the tag, and later calls skip the lookup.
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_detail_list_item, parent, false);
            holderVip = new HolderVip(convertView);
            convertView.setTag(holderVip);
        } else {
            holderVip = (HolderVip) convertView.getTag();
        }
        // The text is replaced on every call, so reused cells never show an earlier row's string.
        holderVip.text.setText(dataArray.get(position));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderVip {
        private TextView text;

        public HolderVip(View view) {
            // Sizes the inflated row with AdaptUtil once, before the lookup, and needs the layout
            // root to be a ViewGroup.
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            text = view.findViewById(R.id.vip_list_text);
        }
    }
}
