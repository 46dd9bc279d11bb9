/*
 * Grid adapter for recommended products shown on the detail page. Each MainShopModel supplies an
 * icon address, name, packaging text and price, bound into a recycled Holder. Taps on the icon
 * report the item's position through Call, which DetailBigRvAdapter sets and forwards to its own
 * host.
 */
package com.alvivio.adapter.DetailAdapter;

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
import com.alvivio.bean.MainModel.MainShopModel;

import java.util.List;

public class DetailRecommendSmallAdapter extends BaseAdapter{
    Context context;
    List<MainShopModel> dataArray;

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * Must be set before an icon can be tapped, because the click handler calls it directly.
     */
    public Call call;
    public DetailRecommendSmallAdapter(List<MainShopModel> dataArray){
        this.dataArray = dataArray;
    }
    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int i) {
        return dataArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view == null){
            context = viewGroup.getContext();
            // Reuses the cart recommendation item layout, capturing the Context used by Glide on
            // this first inflation.
            view = LayoutInflater.from(context).inflate(R.layout.car_tuijian_item,viewGroup,false);
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        MainShopModel shopModel = dataArray.get(i);
        Glide.with(context).load(shopModel.icon).into(holder.icon);
        holder.name.setText(shopModel.name);
        holder.baozhuang.setText("产品包装 : "+shopModel.baozhuang);
        // For price "12.5" the label reads "¥12.5". The string is shown as stored, with no
        // formatting.
        holder.price.setText("¥"+shopModel.price);
        // Listeners are replaced on each getView, so a recycled view reports its current position,
        // not the one it was created for.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.iconDetailData(i);
            }
        });

        return view;
    }
    public class Holder {
        private ImageView icon;
        private TextView name, baozhuang, price;

        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            icon = view.findViewById(R.id.car_icon);
            name = view.findViewById(R.id.car_name);
            baozhuang = view.findViewById(R.id.car_baozhuang);
            price = view.findViewById(R.id.car_price);
        }
    }
    /**
     * Package-private, so only classes in this package, such as DetailBigRvAdapter, can implement
     * it.
     */
    interface Call{
        void AddCarData(int i);
        void AttnData(int i,int state);
        void iconDetailData(int i);
    }
}
