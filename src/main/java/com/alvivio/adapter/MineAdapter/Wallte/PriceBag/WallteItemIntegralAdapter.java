/*
 * Binds a list of WallteIntegral_model items to ListView rows, each showing a price, a points cost
 * and a button. A button click is reported to the Callback with the row's position, and the caller
 * then looks up the item by that index. Rows are created with a holder in their tag and later
 * reused, and both paths bind text and attach a listener.
 */
package com.alvivio.adapter.MineAdapter.Wallte.PriceBag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.WallteIntegral_model;

import java.util.List;

public class WallteItemIntegralAdapter extends BaseAdapter{//积分适配器
    Context context;
    /**
     * Must be set with setCall... setCallback before any button is pressed, because the listeners
     * call it without checking.
     */
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    List<WallteIntegral_model> dataArray;

    public WallteItemIntegralAdapter(List<WallteIntegral_model> dataArray) {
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
        Hodler hodler;
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.wallte_integral_item, parent, false);
            hodler = new Hodler(convertView);
            convertView.setTag(hodler);
            hodler.price.setText(dataArray.get(position).price);
            // The cost is a fixed prefix followed by the model's Integral value, so an Integral of
            // 100 shows the prefix then "100".
            hodler.integral.setText("消耗积分" + dataArray.get(position).Integral);
            hodler.duihuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.tempIndex(position);
                }
            });
        } else {
            hodler = (Hodler) convertView.getTag();
            hodler.price.setText(dataArray.get(position).price);
            hodler.integral.setText("消耗积分" + dataArray.get(position).Integral);
            // A new listener is attached on every reuse so that it captures the current position;
            // keeping the old one would report the index the view was first built for.
            hodler.duihuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.tempIndex(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the two TextViews and the button of one row; the button is the only clickable part the
     * adapter uses.
     */
    public class Hodler {
        private TextView price, integral;
        private Button duihuan;

        public Hodler(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            price = view.findViewById(R.id.integral_price);
            integral = view.findViewById(R.id.integral_inte);
            duihuan = view.findViewById(R.id.integral_duihuan);
        }
    }

    /**
     * Receives the list index of the row whose button was pressed; it is valid against dataArray
     * only while the list is unchanged.
     */
    public interface Callback {
        void tempIndex(int index);
    }
}
