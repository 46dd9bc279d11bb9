/*
 * Shows followed products in a RecyclerView, each with title, quantity, a ¥-prefixed price,
 * packaging and size labels, and an icon loaded with Glide. The type flag switches the selection
 * marker: true, the default, hides it and false shows it, while model.seleced picks the marker's
 * image. A row tap only reports its position to Call.selecedRow. The adapter never changes seleced
 * itself, so the caller updates the model and refreshes the list.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Atten;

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
import com.alvivio.bean.MineModel.AttnListModel;

import java.util.List;

public class AttenListAdapter extends RecyclerView.Adapter<AttenListAdapter.Hoderl>{
    Context context;
    List<AttnListModel> dataArray;
    /**
     * Read only in onBindViewHolder, so a change made through setType shows once the rows are
     * bound again.
     */
    public Boolean type = true;
    public Call call;

    public void setCall(Call call) {
        this.call = call;
    }
    //是否显示选中按钮
    public void setType(Boolean type) {
        this.type = type;
    }

    public interface Call{
        void selecedRow(int position);
    }
    public AttenListAdapter(List<AttnListModel> dataArray) {
       this.dataArray = dataArray;
    }


    @NonNull
    @Override
    public Hoderl onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Kept so that onBindViewHolder can pass it to Glide.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.attn_list_item,viewGroup,false);
        return new Hoderl(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Hoderl holder, final int position) {
        AttnListModel model = dataArray.get(position);
        holder.order_baozhuang.setText("产品包装"+model.baozhuang);
        holder.order_chicun.setText("产品尺寸"+model.chicun);
        holder.order_name.setText(model.title);
        holder.order_num.setText(model.num);
        holder.order_price.setText("¥"+model.price);
        //点击条目
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at this bind.
                call.selecedRow(position);
            }
        });

        // Glide loads the image asynchronously into the icon view.
        Glide.with(context).load(model.icon).into(holder.order_icon);

        if (type){
            // INVISIBLE rather than GONE keeps the row layout the same in both modes.
            holder.order_seleced.setVisibility(View.INVISIBLE);
        }else {
            holder.order_seleced.setVisibility(View.VISIBLE);
        }

        // The image is set even while the marker is hidden, so it is already correct when type
        // switches to false.
        if (model.seleced){
            holder.order_seleced.setImageResource(R.mipmap.pro_seleced);
        }else {
            holder.order_seleced.setImageResource(R.mipmap.pro_noseleced);
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class Hoderl extends RecyclerView.ViewHolder{
        private TextView order_name;
        private TextView order_num;
        private TextView order_price;
        private TextView order_baozhuang;
        private TextView order_chicun;
        private ImageView order_icon;
        private ImageView order_seleced;
        private LinearLayout item;
        public Hoderl(@NonNull View itemView) {
            super(itemView);
            AdaptUtil.adapt(itemView.getContext(),(ViewGroup)itemView);
            item = itemView.findViewById(R.id.attn_list_row);
            order_seleced = itemView.findViewById(R.id.attn_seleced);
            order_icon = itemView.findViewById(R.id.imageView3);
            order_name = itemView.findViewById(R.id.list_name);
            order_num = itemView.findViewById(R.id.list_num);
            order_price = itemView.findViewById(R.id.list_price);
            order_baozhuang = itemView.findViewById(R.id.list_baozhuang);
            order_chicun = itemView.findViewById(R.id.list_chicun);
        }
    }
}
