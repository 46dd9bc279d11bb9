/*
 * Renders CateStoreModel entries as seach_result_item rows: title, the chicun and baozhuang texts
 * with a fallback message when either is missing, the num value, the price after a currency sign,
 * and an image loaded by Glide from icon. Views are recycled through a Holder tag. The context
 * Glide needs is taken from the parent when a row is first inflated and kept in a field for later
 * calls.
 */
package com.alvivio.adapter.CategoryAdapter;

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
import com.alvivio.bean.CategoryModel.CateStoreModel;

import java.util.List;

public class CateStoreAdapter extends BaseAdapter {

    Context context ;
    List<CateStoreModel> dataArray;

    public CateStoreAdapter(List<CateStoreModel> dataArray) {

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

    /**
     * Each call rereads the model from dataArray for every field rather than holding it in a
     * local.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Stored here because the Glide call below uses this field, not the parent argument.
            context = parent.getContext();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.seach_result_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.list_name.setText(dataArray.get(position).title);
        // A null chicun and a zero-length one both get the fallback text, since either check alone
        // would let the other through.
        if (dataArray.get(position).chicun == null || dataArray.get(position).chicun.length() == 0){
            holder.list_chicun.setText("产品尺寸: "+"暂无尺寸数据");
        }else{
            holder.list_chicun.setText("产品尺寸: "+dataArray.get(position).chicun);
        }

        // baozhuang follows the same null-or-empty rule as chicun.
        if (dataArray.get(position).baozhuang==null || dataArray.get(position).baozhuang.length() ==0){
            holder.list_baozhuang.setText("产品包装: "+"暂无包装数据");
        }else{
            holder.list_baozhuang.setText("产品包装:"+dataArray.get(position).baozhuang);
        }


        // num and price are joined to their labels with string concatenation, so a null reference
        // here would be shown as the text null.
        holder.list_num.setText("销量:"+dataArray.get(position).num);

        holder.list_price.setText("¥"+dataArray.get(position).price);
        // Glide binds the load to this ImageView, so a recycled row's earlier request is replaced
        // instead of leaving the previous row's image.
        Glide.with(context).load(dataArray.get(position).icon).into(holder.list_icon);

        return convertView;

    }

    /**
     * Holds the six views of one result row, looked up once after AdaptUtil.adapt runs on the
     * root.
     */
    public class Holder {


        private TextView list_name;

        private TextView list_chicun;

        private TextView list_baozhuang;

        private TextView list_price;

        private TextView list_num;

        private ImageView list_icon;


        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            this.list_name = view.findViewById(R.id.list_name);

            this.list_chicun = view.findViewById(R.id.list_chicun);

            this.list_baozhuang = view.findViewById(R.id.list_baozhuang);

            this.list_price = view.findViewById(R.id.list_price);

            this.list_num = view.findViewById(R.id.list_num);

            // The image is found under the id imageView3, unlike the text views whose ids match
            // their field names.
            this.list_icon = view.findViewById(R.id.imageView3);


        }

    }
}
