/*
 * Binds each OrderMainModel as an order card. Each card has a status label and up to two action
 * buttons chosen from order_type, the order number, the item count, the total, and a nested
 * RecyclerView of the order's goods. A tap on the card or on one of its goods calls tenpIndex, and
 * the left and right buttons call leftClick and rightClick, each with the card's position. setCall
 * must come before the first tap. typeIn is copied into each nested goods adapter on every bind.
 */
package com.alvivio.adapter.OrderAdpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.OrderModel.OrderMainModel;

import java.util.List;

/**
 * Orders of the order lists: status, number, goods (OrderDetailItemAdapter), totals and the two
 * action buttons, whose texts follow order_type as the screens' leftBtn / rightBtn act on it.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderHolder> {
    List<OrderMainModel> dataArray;
    Context context;
    /**
     * Receiver of all card, good and button taps; it is null until setCall is used.
     */
    Call call;
    /**
     * Handed to each order's goods list as its type: 1 makes a tap on a good open the order.
     */
    public int typeIn;

    public interface Call {
        void tenpIndex(int i);
        void rightClick(int i);
        void leftClick(int i);
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public OrderListAdapter(List<OrderMainModel> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.order_list_item, viewGroup, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, final int position) {
        OrderMainModel model = dataArray.get(position);
        // For an order_type outside the handled values, state stays empty and both buttons stay
        // null, which hides both buttons.
        String state = "", left = null, right = null;
        // Example: order_type 10 shows status 待付款 with both buttons, left 取消订单 and right 付款. Types
        // 3, 4 and 7 set only the right text, so their left button is hidden.
        if (model.order_type == 10) {
            state = "待付款"; left = "取消订单"; right = "付款";
        } else if (model.order_type == 1) {
            state = "待发货"; left = "查看物流"; right = "提醒发货";
        } else if (model.order_type == 2) {
            state = "待收货"; left = "查看物流"; right = "确认收货";
        } else if (model.order_type == 3) {
            state = "待评价"; right = "评价";
        } else if (model.order_type == 4) {
            state = "已完成"; right = "删除订单";
        } else if (model.order_type == 7) {
            state = "已关闭"; right = "删除订单";
        }
        holder.state.setText(state);
        holder.num.setText("订单编号: " + model.order_num);
        holder.allnum.setText("共" + model.order_allnum + "件商品");
        holder.allprice.setText("合计: ¥" + model.order_allprice);
        // A null text hides the button. Visibility is set on every bind because a recycled holder
        // may still carry the state of another order.
        holder.left.setVisibility(left == null ? View.GONE : View.VISIBLE);
        holder.left.setText(left);
        holder.right.setVisibility(right == null ? View.GONE : View.VISIBLE);
        holder.right.setText(right);

        // A fresh nested adapter over this order's own goods list is built on each bind, so the
        // goods shown always match the current order.
        OrderDetailItemAdapter itemAdapter = new OrderDetailItemAdapter(model.dataArray);
        itemAdapter.type = typeIn;
        // A tap on any good is forwarded as a tap on the whole order at this card's position.
        itemAdapter.setCall(new OrderDetailItemAdapter.Call() {
            @Override
            public void tempRowClick() {
                call.tenpIndex(position);
            }
        });
        holder.items.setAdapter(itemAdapter);

        // The card itself and its goods both lead to tenpIndex, so a tap opens the same order
        // wherever it lands.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.tenpIndex(position);
            }
        });
        holder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.leftClick(position);
            }
        });
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.rightClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView state, num, allnum, allprice, left, right;
        private RecyclerView items;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            state = itemView.findViewById(R.id.order_state);
            num = itemView.findViewById(R.id.order_num);
            allnum = itemView.findViewById(R.id.order_allnum);
            allprice = itemView.findViewById(R.id.order_allprice);
            left = itemView.findViewById(R.id.order_left);
            right = itemView.findViewById(R.id.order_right);
            items = itemView.findViewById(R.id.order_items);
            // The goods list gets its vertical LinearLayoutManager once per holder rather than on
            // each bind. Nested scrolling is turned off so scroll gestures stay with the outer
            // list instead of the inner one.
            items.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            items.setNestedScrollingEnabled(false);
        }
    }
}
