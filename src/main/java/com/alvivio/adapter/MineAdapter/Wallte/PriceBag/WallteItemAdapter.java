/*
 * Binds a list of WallteBalance_model items to ListView rows, each showing price, time and balance
 * text. A row view is inflated and given a holder only when no recycled view is passed in;
 * otherwise the holder is taken from the view's tag. Both paths set the same three fields from the
 * item at the current position.
 */
package com.alvivio.adapter.MineAdapter.Wallte.PriceBag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.WallteBalance_model;

import java.util.List;

public class WallteItemAdapter extends BaseAdapter {
    /**
     * Taken from the parent on the first inflation; it is not needed after that.
     */
    Context context;

    /**
     * Stored as passed in, with no copy; getCount reads its size on every call.
     */
    List<WallteBalance_model> listdata;

    public WallteItemAdapter(List<WallteBalance_model> listdata) {
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HodlerBalance hodlerBalance;
        // The ListView passes null when it has no recycled row, so a new view and holder are made
        // and stored in the tag.
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.wallte_balen_item,parent,false);
            hodlerBalance= new HodlerBalance(convertView);
            convertView.setTag(hodlerBalance);
            hodlerBalance.text_price.setText(listdata.get(position).price);
            hodlerBalance.text_time.setText(listdata.get(position).time);
            hodlerBalance.text_balance.setText(listdata.get(position).balance);
        }else {
            // All three texts are set again here, so no value from the item the view showed before
            // stays on screen.
            hodlerBalance = (HodlerBalance) convertView.getTag();
            hodlerBalance.text_price.setText(listdata.get(position).price);
            hodlerBalance.text_time.setText(listdata.get(position).time);
            hodlerBalance.text_balance.setText(listdata.get(position).balance);
        }

        return convertView;
    }

    /**
     * Caches the three TextViews so rebinding skips findViewById lookups.
     */
    public class HodlerBalance{
        private TextView text_time,text_price,text_balance;

        public HodlerBalance(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);

            text_time = view.findViewById(R.id.wa_time);
            text_price = view.findViewById(R.id.wa_price);
            text_balance = view.findViewById(R.id.wa_balance);
        }
    }


}
