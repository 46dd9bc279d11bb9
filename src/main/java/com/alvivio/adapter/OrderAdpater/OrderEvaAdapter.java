/*
 * Binds a RecyclerView of goods waiting for a review. Each row shows the image, name, packaging,
 * size and price of an Order_eva_listModel, and its button reports the row's position through the
 * Call interface. The host must register a Call with setCall before any button is tapped, because
 * the click handler invokes it directly.
 */
package com.alvivio.adapter.OrderAdpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.OrderModel.Order_eva_listModel;

import java.util.List;

/**
 * Goods of an order waiting for a review; the review button reports the row.
 */
public class OrderEvaAdapter extends RecyclerView.Adapter<OrderEvaAdapter.EvaHolder> {
    List<Order_eva_listModel> dataArray;
    Context context;
    /**
     * Receiver of review-button taps; it stays null until setCall is used.
     */
    Call call;

    public interface Call {
        void tempClick(int position);
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public OrderEvaAdapter(List<Order_eva_listModel> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public EvaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The context saved here is what onBindViewHolder hands to Glide. RecyclerView always
        // creates a holder before binding one, so the field is set by the first bind.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.order_eva_item, viewGroup, false);
        return new EvaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EvaHolder holder, final int position) {
        Order_eva_listModel model = dataArray.get(position);
        Glide.with(context).load(model.icon).into(holder.icon);
        holder.name.setText(model.name);
        // Labels are fixed prefixes followed by the raw model strings, so a null field prints as
        // the text null.
        holder.baozhuang.setText("产品包装: " + model.baozhuang);
        holder.chicun.setText("产品尺寸: " + model.chicun);
        holder.price.setText("¥" + model.price);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; the host maps it back into its own
                // list.
                call.tempClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class EvaHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name, baozhuang, chicun, price, btn;

        public EvaHolder(@NonNull View itemView) {
            super(itemView);
            // Runs AdaptUtil.adapt once per created holder, before the views are looked up.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            icon = itemView.findViewById(R.id.eva_icon);
            name = itemView.findViewById(R.id.eva_name);
            baozhuang = itemView.findViewById(R.id.eva_baozhuang);
            chicun = itemView.findViewById(R.id.eva_chicun);
            price = itemView.findViewById(R.id.eva_price);
            btn = itemView.findViewById(R.id.eva_btn);
        }
    }
}
