/*
 * Shows SearchBean results as list rows of title, size, packaging, sales count, price and image.
 * Rows are recycled through a Holder in the view's tag. Size and packaging fall back to fixed
 * placeholder text when the bean's value is null or empty, and Glide loads the icon into the row
 * on every bind.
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
import com.alvivio.bean.SearchBean;

import java.util.List;

/**
 * Search result rows of MainActivity: title, size, packaging, sales, price and image (the row of
 * CateStoreAdapter).
 */
public class SearchResultAdapter extends BaseAdapter {
    Context context;
    List<SearchBean> dataArray;

    public SearchResultAdapter(List<SearchBean> dataArray) {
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
            // The context saved on the first inflation is what Glide uses for every later row.
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.seach_result_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SearchBean bean = dataArray.get(position);
        holder.list_name.setText(bean.title);
        // Example: a chicun of null or "" shows the size prefix followed by the no-size
        // placeholder, while "30cm" shows the prefix followed by 30cm. The null check must come
        // first, or length() would throw.
        if (bean.chicun == null || bean.chicun.length() == 0) {
            holder.list_chicun.setText("产品尺寸: " + "暂无尺寸数据");
        } else {
            holder.list_chicun.setText("产品尺寸: " + bean.chicun);
        }
        // Packaging follows the same rule as size: a null or empty value gets the placeholder
        // text.
        if (bean.baozhuang == null || bean.baozhuang.length() == 0) {
            holder.list_baozhuang.setText("产品包装: " + "暂无包装数据");
        } else {
            holder.list_baozhuang.setText("产品包装:" + bean.baozhuang);
        }
        // Sales and price are concatenated as they are, so a null value shows as the text null.
        holder.list_num.setText("销量:" + bean.num);
        holder.list_price.setText("¥" + bean.price);
        // Runs on every bind, so a recycled row's old image is replaced by this result's icon.
        Glide.with(context).load(bean.icon).into(holder.list_icon);
        return convertView;
    }

    public class Holder {
        private TextView list_name, list_chicun, list_baozhuang, list_price, list_num;
        private ImageView list_icon;

        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            list_name = view.findViewById(R.id.list_name);
            list_chicun = view.findViewById(R.id.list_chicun);
            list_baozhuang = view.findViewById(R.id.list_baozhuang);
            list_price = view.findViewById(R.id.list_price);
            list_num = view.findViewById(R.id.list_num);
            // The row's image lives under the id imageView3 in the row layout.
            list_icon = view.findViewById(R.id.imageView3);
        }
    }
}
