/*
 * Binds a list of WalltePrice_model items to ListView rows showing price, time and balance text. A
 * new row is inflated from wallte_price_item with a holder stored in its tag, and a recycled row
 * reuses that holder. Both paths write the same three fields from the item at the given position.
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
import com.alvivio.bean.MineModel.WalltePrice_model;

import java.util.List;

public class WallteItemPriceAdapter extends BaseAdapter {
    Context context;

    /**
     * Stored without copying; the adapter reads it on each getCount, getItem and getView call.
     */
    List<WalltePrice_model> dataArray;

    public WallteItemPriceAdapter(List<WalltePrice_model> dataArray) {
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
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HodlerPricel hodlerPricel;
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.wallte_price_item, parent, false);
            hodlerPricel = new HodlerPricel(convertView);
            convertView.setTag(hodlerPricel);
            hodlerPricel.price.setText(dataArray.get(position).price);
            hodlerPricel.time.setText(dataArray.get(position).time);
            hodlerPricel.balance.setText(dataArray.get(position).balance);
        } else {
            // The three texts are set again so a recycled row does not keep the values of the item
            // it showed before.
            hodlerPricel = (HodlerPricel) convertView.getTag();
            hodlerPricel.price.setText(dataArray.get(position).price);
            hodlerPricel.time.setText(dataArray.get(position).time);
            hodlerPricel.balance.setText(dataArray.get(position).balance);

        }

        return convertView;
    }


    /**
     * Keeps the row's three TextViews, found once after AdaptUtil.adapt has run on the inflated
     * root.
     */
    public class HodlerPricel{
        private TextView time,price,balance;

        public HodlerPricel(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);

            time = view.findViewById(R.id.wa_timeP);
            price = view.findViewById(R.id.wa_priceP);
            balance = view.findViewById(R.id.wa_balanceP);
        }
    }


}
