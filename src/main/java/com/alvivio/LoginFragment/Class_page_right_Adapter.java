/*
 * Adapter for the product column: it binds each ZiRightData to a row showing name, size,
 * packaging, price and a Glide-loaded image. The fragment owns the list and appends to it or
 * clears it before notifying.
 */
package com.alvivio.LoginFragment;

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
import com.alvivio.bean.ZiClassData.ZiRightData;

import java.util.List;

public class Class_page_right_Adapter extends BaseAdapter {

    Context context;
    List<ZiRightData>dataArray;
    /**
     * Keeps the caller's own list, so rows appended by the fragment appear after
     * notifyDataSetChanged.
     */
    public Class_page_right_Adapter(List<ZiRightData> dataArray) {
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
        Holder cateHolder;
        if (convertView==null){
            // context comes from the first parent seen and is reused by Glide on later binds.
            context=parent.getContext();
            convertView=LayoutInflater.from(context).inflate(R.layout.class_page_right,parent,false);
            cateHolder=new Holder(convertView);
            convertView.setTag(cateHolder);
        }else {
            cateHolder= (Holder) convertView.getTag();
        }
        cateHolder.list_name.setText(dataArray.get(position).name);
        // An empty size or packaging value is replaced by placeholder text, so the label never
        // stands alone.
        if (dataArray.get(position).chicun.length()!=0&&dataArray.get(position).chicun!=null) {
            cateHolder.list_chicun.setText("产品尺寸: "+dataArray.get(position).chicun);
        }else {
            cateHolder.list_chicun.setText("产品尺寸: "+"暂无尺寸数据");
        }
        if (dataArray.get(position).baozhuang.length()!=0&&dataArray.get(position).baozhuang!=null) {
            cateHolder.list_baozhuang.setText("产品包装:"+dataArray.get(position).baozhuang);
        }else {
            cateHolder.list_baozhuang.setText("产品包装: "+"暂无包装数据");
        }
        // price already holds text such as "12.0" from the fragment; only the currency sign is
        // added here.
        cateHolder.list_price.setText("¥"+dataArray.get(position).price);
        // Loading into the same ImageView on each bind lets Glide replace the earlier request made
        // for a recycled row.
        Glide.with(context)
                .load(dataArray.get(position).icon)
                .into(cateHolder.list_icon);
        return convertView;
    }

    public class Holder{
        private TextView list_name,list_chicun,list_baozhuang,list_price,list_num;
        private ImageView list_icon;
        public Holder(View view) {
            // Views are adapted once for each inflated row, not on every bind.
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            list_name=view.findViewById(R.id.list_name);
            list_chicun=view.findViewById(R.id.list_chicun);
            list_baozhuang=view.findViewById(R.id.list_baozhuang);
            list_price=view.findViewById(R.id.list_price);
            list_num=view.findViewById(R.id.list_num);
            list_icon=view.findViewById(R.id.imageView3);
        }
    }

}
