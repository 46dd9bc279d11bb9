/*
 * Lists the products of one order as RecyclerView rows built from Order_detai_item, loading each
 * icon with Glide and showing packaging, size, name, quantity and price. The type field gates row
 * taps: a tap reaches Call only when type is 1, and in any other mode the rows do nothing.
 * OrderDetailBigAdapter creates this adapter without setting type or a Call, so taps there are
 * ignored.
 */
package com.alvivio.adapter.OrderAdpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.OrderModel.Order_detai_item;

import java.util.List;

public class OrderDetailItemAdapter extends RecyclerView.Adapter<OrderDetailItemAdapter.odetailitemHolder> {
    List<Order_detai_item> dataArray;
    Context context;
    /**
     * Needs to be set through setCall only when type is 1, because that is the only case in which
     * a tap calls it.
     */
    public Call call;
    /**
     * Defaults to 0, which leaves rows inert. Set it to 1 to pass row taps to Call.
     */
    public int type;


    public void setCall(Call call) {
        this.call = call;
    }

    public OrderDetailItemAdapter(List<Order_detai_item> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public odetailitemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Captured at holder creation and reused by Glide in binding, so every row loads through
        // the parent's context.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.order_list_item2, viewGroup, false);
        return new odetailitemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull odetailitemHolder odetailitemHolder, final int i) {
        Order_detai_item order_detai_item = dataArray.get(i);
        // Glide loads item_icon into the row's image view, and a recycled row's image is replaced
        // by this load.
        Glide.with(context).load(order_detai_item.item_icon).into(odetailitemHolder.order_icon);
        odetailitemHolder.order_baozhuang.setText("产品包装: " + order_detai_item.item_baozhuang);
        odetailitemHolder.order_chicun.setText("产品尺寸: " + order_detai_item.item_chicun);
        odetailitemHolder.order_name.setText(order_detai_item.item_name);
        // The quantity gets an "x" prefix and the price a yen-sign prefix, so 2 and 99 show as
        // "x2" and "¥99".
        odetailitemHolder.order_num.setText("x" + order_detai_item.item_num);
        odetailitemHolder.order_price.setText("¥" + order_detai_item.item_price);

        odetailitemHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap ignores the row index and reports only that a row was tapped, so the
                // handler cannot tell rows apart.
                if (type == 1) {
                    call.tempRowClick();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    /**
     * Caches the row's views, adapting the root with AdaptUtil first, which requires that root to
     * be a ViewGroup.
     */
    public class odetailitemHolder extends RecyclerView.ViewHolder {
        private TextView order_baozhuang;
        private TextView order_chicun;
        private TextView order_name;
        private TextView order_num;
        private LinearLayout item;
        private ImageView order_icon;
        private TextView order_price;


        public odetailitemHolder(@NonNull View view) {
            super(view);
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            item = view.findViewById(R.id.order_detail);
            order_icon = view.findViewById(R.id.imageView3);
            order_num = view.findViewById(R.id.list_num);
            order_price = view.findViewById(R.id.list_price);
            order_baozhuang = view.findViewById(R.id.list_baozhuang);
            order_chicun = view.findViewById(R.id.list_chicun);
            order_name = view.findViewById(R.id.list_name);

        }
    }

    /**
     * Gets no position, only the fact that some row was tapped while type was 1.
     */
    public interface Call{
        void tempRowClick();
    }

}
