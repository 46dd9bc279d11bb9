package com.alvivio.adapter.OrderAdpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CarModel.CarZengModel;

import java.util.List;

/**
 * Gift lines of an order (OrderDetailBigAdapter's order_zeng_rv), in the gift row of the product
 * detail; only the first row shows the gift mark. CarZengModel carries no data, and the order
 * screens never fill the list.
 */
public class OrderZengAdapter extends BaseAdapter {
    Context context;
    List<CarZengModel> dataArray;

    public OrderZengAdapter(List<CarZengModel> dataArray) {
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
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_zeng_small, parent, false);
            AdaptUtil.adapt(context, (ViewGroup) convertView);
        }
        convertView.findViewById(R.id.zeng_text).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
