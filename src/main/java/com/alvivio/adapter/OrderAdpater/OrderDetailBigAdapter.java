/*
 * Renders a whole order detail page as one RecyclerView row built from a single OrderDetailModel.
 * Binding nests an OrderDetailItemAdapter for the products and an OrderZengAdapter in a ListView
 * sized to its content. It shows or hides the two discount rows and fills the summary and address
 * texts. The type field and model.order_type together decide which info rows, labels and button
 * captions appear. Taps on the two buttons go to Call with the row position, which is always 0
 * because the count is fixed at 1.
 */
package com.alvivio.adapter.OrderAdpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.OrderModel.OrderDetailModel;

public class OrderDetailBigAdapter extends RecyclerView.Adapter<OrderDetailBigAdapter.OdetaiHolder> {
    OrderDetailModel model;
    /**
     * Picks the layout mode and should be set before binding. A value of 1 uses fixed labels, and
     * any other value relabels rows per order_type.
     */
    public int type;
    /**
     * Must be set through setCall before a button tap, because both click listeners call it
     * without a null check.
     */
    public Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public OrderDetailBigAdapter(OrderDetailModel model) {
        this.model = model;
    }

    private Context context;

    @NonNull
    @Override
    public OdetaiHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Kept for the nested layout manager created during binding, so binding requires
        // onCreateViewHolder to have run first.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_bigitem, viewGroup, false);
        return new OdetaiHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OdetaiHolder odetaiHolder, final int i) {
        // The product list gets a fresh layout manager and adapter on each bind. When dataArray is
        // empty nothing is attached, which leaves any adapter from an earlier bind in place.
        if (model.dataArray.size() > 0) {
            odetaiHolder.itemRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            OrderDetailItemAdapter adapter = new OrderDetailItemAdapter(model.dataArray);
            odetaiHolder.itemRecyclerView.setAdapter(adapter);
        }
        if (model.zengArray.size() > 0) {
            OrderZengAdapter adapter = new OrderZengAdapter(model.zengArray);
            odetaiHolder.order_zeng_rv.setAdapter(adapter);
            // Measured right after setAdapter, because the height is computed from the new
            // adapter's rows.
            measureListView(odetaiHolder.order_zeng_rv);
        }
        // The reward-credit row is hidden with GONE when the flag is off, and shows the amount
        // with a minus sign when on, for example 5 becomes "-5".
        if (model.order_isJiang) {
            odetaiHolder.jianglijin_lin.setVisibility(View.VISIBLE);
            odetaiHolder.jianglijin_price.setText("-" + model.order_jiangprice);
        } else {
            odetaiHolder.jianglijin_lin.setVisibility(View.GONE);
        }
        if (model.order_isJuan) {
            odetaiHolder.youhuijuan_lin.setVisibility(View.VISIBLE);
            odetaiHolder.youhuijuan_price.setText("-" + model.order_juanprice);
        } else {
            odetaiHolder.youhuijuan_lin.setVisibility(View.GONE);
        }
        odetaiHolder.order_ordernum.setText("订单编号:" + model.order_num);
        odetaiHolder.adree_adree.setText(model.order_adree);
        // Name and phone share one TextView, separated by a fixed run of spaces.
        odetaiHolder.adree_phoneandname.setText(model.order_name + "             " + model.order_phone);
        odetaiHolder.all_num.setText("共" + model.order_allnum + "件商品");
        odetaiHolder.all_price.setText("合计:¥" + model.order_allprice);

        // In mode 1 the row labels and the visibility of rows two to five are left as the layout
        // or an earlier bind set them. The left button is always made invisible, and the right
        // caption changes only for order_type 1 or 2.
        if (type == 1) {
            odetaiHolder.o_detail_paystate.setText(model.order_paytype);
            odetaiHolder.o_detail_creattime.setText(model.order_creatTime);
            odetaiHolder.o_detail_paytime.setText(model.order_payTime);
            odetaiHolder.o_detail_endtime.setText(model.order_finshTime);
            if (model.order_type == 1) {
                odetaiHolder.right.setText("提醒发货");
            } else if (model.order_type == 2) {
                odetaiHolder.right.setText("确认收货");
            }
            odetaiHolder.left.setVisibility(View.INVISIBLE);
        } else {
            // All four info rows and the left button are reset to visible first, so an earlier
            // bind that hid them does not carry over before the per-type branches hide some again.
            odetaiHolder.left.setVisibility(View.VISIBLE);
            odetaiHolder.two_line.setVisibility(View.VISIBLE);
            odetaiHolder.three_line.setVisibility(View.VISIBLE);
            odetaiHolder.four_line.setVisibility(View.VISIBLE);
            odetaiHolder.five_line.setVisibility(View.VISIBLE);
            odetaiHolder.left.setVisibility(View.VISIBLE);
            // Type 10 keeps only row two, labelled with the order time, and the buttons read
            // cancel and pay.
            if (model.order_type == 10) {
                odetaiHolder.three_line.setVisibility(View.GONE);
                odetaiHolder.four_line.setVisibility(View.GONE);
                odetaiHolder.five_line.setVisibility(View.GONE);
                odetaiHolder.two_text.setText("下单时间");
                odetaiHolder.o_detail_paystate.setText(model.xiadan_time);
                odetaiHolder.left.setText("取消订单");
                odetaiHolder.right.setText("付款");
            } else if (model.order_type == 1 || model.order_type == 2) {
                odetaiHolder.two_text.setText("支付方式");
                odetaiHolder.o_detail_paystate.setText(model.order_paytype);
                odetaiHolder.three_text.setText("预计送达时间");
                odetaiHolder.o_detail_creattime.setText(model.yuji_time);
                odetaiHolder.four_text.setText("下单时间");
                odetaiHolder.o_detail_paytime.setText(model.xiadan_time);
                odetaiHolder.five_text.setText("付款时间");
                odetaiHolder.o_detail_endtime.setText(model.fukuan_time);

                odetaiHolder.left.setText("查看物流");
                if (model.order_type == 1) {
                    odetaiHolder.right.setText("提醒发货");
                } else {
                    odetaiHolder.right.setText("确认收货");
                }
            } else if (model.order_type == 4) {

                odetaiHolder.two_text.setText("支付方式");
                odetaiHolder.o_detail_paystate.setText(model.order_paytype);
                odetaiHolder.three_text.setText("下单时间");
                odetaiHolder.o_detail_creattime.setText(model.xiadan_time);
                odetaiHolder.four_text.setText("付款时间");
                odetaiHolder.o_detail_paytime.setText(model.fukuan_time);
                odetaiHolder.five_text.setText("完成时间");
                odetaiHolder.o_detail_endtime.setText(model.wancheng_time);
                odetaiHolder.left.setVisibility(View.INVISIBLE);
                odetaiHolder.right.setText("删除订单");
            } else if (model.order_type == 7) {
                odetaiHolder.left.setVisibility(View.INVISIBLE);
                odetaiHolder.right.setText("删除订单");
                odetaiHolder.two_text.setText("下单时间");
                odetaiHolder.o_detail_paystate.setText(model.xiadan_time);
                odetaiHolder.three_text.setText("关闭时间");
                odetaiHolder.o_detail_creattime.setText(model.guanbi_time);

                odetaiHolder.four_line.setVisibility(View.GONE);
                odetaiHolder.five_line.setVisibility(View.GONE);
            }
        }
        // Both listeners pass the bound index, which can only be 0 here.
        odetaiHolder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.rightClick(i);
            }
        });
        odetaiHolder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.leftClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The whole page is one row, so bind runs for position 0 only.
        return 1;
    }

    public class OdetaiHolder extends RecyclerView.ViewHolder {
        private RecyclerView itemRecyclerView;
        private ListView order_zeng_rv;

        private TextView order_ordernum;

        private LinearLayout jianglijin_lin;

        private TextView jianglijin_price;

        private LinearLayout youhuijuan_lin;

        private TextView youhuijuan_price;

        private TextView all_num;
        private TextView all_price;

        private Button right;

        private Button left;


        private TextView adree_phoneandname;
        private TextView adree_adree;


        private TextView o_detail_paystate;
        private TextView o_detail_creattime;
        private TextView o_detail_paytime;
        private TextView o_detail_endtime;

        private TextView two_text;
        private TextView three_text;
        private TextView four_text;
        private TextView five_text;

        private LinearLayout two_line;
        private LinearLayout three_line;
        private LinearLayout four_line;
        private LinearLayout five_line;

        public OdetaiHolder(@NonNull View view) {
            super(view);
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            order_zeng_rv = view.findViewById(R.id.order_zeng_rv);
            itemRecyclerView = view.findViewById(R.id.order_detail_rv);
            order_ordernum = view.findViewById(R.id.order_ordernum);
            jianglijin_lin = view.findViewById(R.id.jianglijin_lin);
            jianglijin_price = view.findViewById(R.id.jianglijin_price);
            youhuijuan_lin = view.findViewById(R.id.youhuijuan_lin);
            youhuijuan_price = view.findViewById(R.id.youhuijuan_price);
            all_num = view.findViewById(R.id.all_num);
            all_price = view.findViewById(R.id.all_price);
            right = view.findViewById(R.id.order_rightbtn);
            left = view.findViewById(R.id.order_leftbtn);
            adree_phoneandname = view.findViewById(R.id.adree_phoneandname);
            adree_adree = view.findViewById(R.id.adree_adree);
            o_detail_paystate = view.findViewById(R.id.o_detail_paystate);
            o_detail_creattime = view.findViewById(R.id.o_detail_creattime);
            o_detail_paytime = view.findViewById(R.id.o_detail_paytime);
            o_detail_endtime = view.findViewById(R.id.o_detail_endtime);

            // These label views sit beside the value views o_detail_*, so row two pairs two_text
            // with o_detail_paystate, and so on down to row five.
            two_text=view.findViewById(R.id.other_two);
            three_text=view.findViewById(R.id.other_three);
            four_text=view.findViewById(R.id.other_four);
            five_text=view.findViewById(R.id.other_five);

            // Row containers let a whole label-and-value pair be hidden with one GONE.
            two_line=view.findViewById(R.id.two_line);
            three_line=view.findViewById(R.id.three_line);
            four_line=view.findViewById(R.id.four_line);
            five_line=view.findViewById(R.id.five_line);
        }
    }

    public interface Call {
        void rightClick(int position);

        void leftClick(int position);
    }

    /**
     * Sets the ListView's height to the sum of its rows so it shows every row without scrolling of
     * its own. Any exception, such as a missing adapter or layout params, is printed and the
     * height is left unchanged.
     */
    private static void measureListView(ListView listView) {
        try {
            ListAdapter adapter = listView.getAdapter();
            // pre-measure the height so we know how high to make the list view
            int totalHeight = 0;
            View listItem = null;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes an UNSPECIFIED spec in both directions, so each row reports
                // its natural size, not a size limited by the parent.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers only sit between rows, so there are count minus one of them. Three rows of
            // 40 px with a 2 px divider give 120 + 2 × 2 = 124.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
