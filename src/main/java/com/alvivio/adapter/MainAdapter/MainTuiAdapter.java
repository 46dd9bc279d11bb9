/*
 * Binds MainShopModel items into car_tuijian_item cells, with the icon loaded by Glide, the name,
 * a labelled baozhuang line and the price after a ¥ sign. Tapping an icon calls Call.iconDetail
 * with that cell's position. MainRvAdapter's type 6 rows create this adapter and forward that
 * position to their own Call with a fixed parent index. Views are recycled through a Holder kept
 * in each view's tag.
 */
package com.alvivio.adapter.MainAdapter;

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

public class MainTuiAdapter extends BaseAdapter {
    /**
     * This is the caller's list as given, so its order decides the positions reported through
     * Call.
     */
    List<MainShopModel> dataArray;
    Context context;
    public Call call;
    public void setCall(Call call) {
        this.call = call;
    }

    public MainTuiAdapter(List dataArray) {
        this.dataArray=dataArray;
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

      Holder holder=null;
      if (view==null){
          // The context is captured only when a view is first inflated, and Glide reuses it when
          // recycled cells are bound.
          context=viewGroup.getContext();
          view=LayoutInflater.from(context).inflate(R.layout.car_tuijian_item,viewGroup,false);
          holder=new Holder(view);
          view.setTag(holder);
      }else{
          holder=(Holder)view.getTag();
      }
        MainShopModel model = dataArray.get(i);
      Glide.with(context).load(model.icon).into(holder.icon);
        holder.name.setText(model.name);
        // The label and the ¥ sign are joined to the raw field values with no formatting.
        holder.baozhuang.setText("产品包装:"+model.baozhuang);
        holder.price.setText("¥"+model.price);
        // The listener is set again on each bind so that a recycled cell reports the position it
        // now shows.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call.iconDetail(i);
            }
        });

        return view;
    }
    public class Holder{
        private ImageView icon;
        private TextView name;
        private TextView baozhuang;
        private TextView price;

        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            icon=view.findViewById(R.id.car_icon);
            name=view.findViewById(R.id.car_name);
            baozhuang=view.findViewById(R.id.car_baozhuang);
            price=view.findViewById(R.id.car_price);
        }
    }
    /**
     * MainRvAdapter implements all three methods and forwards each one with 5 as the parent index.
     * In getView, only icon taps reach iconDetail.
     */
    public interface Call{
        void AttnClick(int index,int type);
        void AddCarClick(int index);
        void iconDetail(int index);
    }
}
