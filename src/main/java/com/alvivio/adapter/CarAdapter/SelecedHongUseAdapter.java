/*
 * Adapter that lists hongbao cards which can be used and marks each one as chosen or not from the
 * model's seleced flag. Tapping a row reports its position through Call.tempindex, and the host
 * decides what changes, updates the flags and refreshes. Only price and seleced come from the
 * model; the other texts and the card image are the same on every row.
 */
package com.alvivio.adapter.CarAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CarModel.SelecedHongUseModel;

import java.util.List;

public class SelecedHongUseAdapter extends RecyclerView.Adapter<SelecedHongUseAdapter.HongUserHolder> {
    List<SelecedHongUseModel> dataArray;

    Context context;
    public SelecedHongUseAdapter(List<SelecedHongUseModel> dataArray) {
        this.dataArray = dataArray;
    }
    /**
     * Must be called before any row is tapped, because the click handler calls call without a null
     * check.
     */
    public void setCall(Call call) {
        this.call = call;
    }

    Call call;
    public interface Call{
        void tempindex(int tempindex);
    }
    @NonNull
    @Override
    public HongUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seleced_hongbao_useitem,parent,false);
        return new HongUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HongUserHolder holder, final int position) {
          SelecedHongUseModel model = dataArray.get(position);
          holder.hongbaorow_id.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  call.tempindex(position);
              }
          });
          // Both branches set an image so a recycled holder never keeps the previous row's mark.
          if(model.seleced){
              holder.seleced.setImageResource(R.mipmap.sishixuanzhong);
          }else {
              holder.seleced.setImageResource(R.mipmap.sishiweixuanzhong);
          }
          holder.price_text.setText(model.price);
          // These texts and the card_1 image are fixed for every usable card, unlike the no-use
          // adapter, which builds them from model fields.
          holder.topprice.setText("全场通用");
          holder.topprice1.setText("※ 任意商品均可使用");
          holder.time.setText("※ 不限时间");
          holder.typeImage.setImageResource(R.mipmap.card_1);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }
    public class HongUserHolder extends RecyclerView.ViewHolder {
        private TextView price_text;
        private TextView topprice;
        private TextView topprice1;
        private TextView time;
        private ImageView typeImage;
        private LinearLayout hongbaorow_id;
        private ImageView seleced;
        public HongUserHolder(@NonNull View itemView) {
            super(itemView);
            // Scales the row through AdaptUtil before the views are found; the row root must be a
            // ViewGroup.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            seleced = itemView.findViewById(R.id.xuanzhongimage);
            price_text = itemView.findViewById(R.id.card_price11);
            topprice = itemView.findViewById(R.id.card_topprice);
            topprice1 = itemView.findViewById(R.id.card_topprice1);
            time = itemView.findViewById(R.id.card_time);
            typeImage = itemView.findViewById(R.id.card_type);
            hongbaorow_id = itemView.findViewById(R.id.hongbaorow_id);
        }
    }
}
