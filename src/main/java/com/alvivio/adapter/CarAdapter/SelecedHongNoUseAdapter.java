/*
 * Adapter that shows hongbao cards that cannot be used, as a read-only list with no click
 * callback. Each row wraps the model's price, title, use and time in fixed wording. The model's
 * type picks the card image: 0 gives card_1, and any other value gives card_2.
 */
package com.alvivio.adapter.CarAdapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CarModel.SelecedHongNoUseModel;

import java.util.List;

public class SelecedHongNoUseAdapter extends RecyclerView.Adapter<SelecedHongNoUseAdapter.NoUseHolder> {
    List<SelecedHongNoUseModel> dataArray;
    public SelecedHongNoUseAdapter(List<SelecedHongNoUseModel> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public NoUseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seleced_hongbao_nouseitem,parent,false);
        return new NoUseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NoUseHolder holder, int position) {
        SelecedHongNoUseModel model = dataArray.get(position);
        holder.price_text.setText(model.price);
        // title and use are each placed inside a fixed phrase; for example, a title of "100" shows
        // as 满100可用.
        holder.topprice.setText("满"+model.title+"可用");
        holder.topprice1.setText("※ 任意商品满"+model.use+"可用");
        holder.time.setText("※ 仅限"+model.time+"使用");
        // Reads the same element as model; type 0 selects card_1, every other value card_2, and
        // both branches set the image so recycled rows don't keep the old one.
        if(dataArray.get(position).type==0){
            holder.typeImage.setImageResource(R.mipmap.card_1);
        }else {
            holder.typeImage.setImageResource(R.mipmap.card_2);
        }

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class NoUseHolder extends RecyclerView.ViewHolder {
        private TextView price_text;
        private TextView topprice;
        private TextView topprice1;
        private TextView time;
        private ImageView typeImage;
        private TextView cause;
        public NoUseHolder(@NonNull View itemView) {
            super(itemView);
            // Scales the row through AdaptUtil before lookup; the layout root must be a ViewGroup.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            price_text = itemView.findViewById(R.id.card_price11);
            topprice = itemView.findViewById(R.id.card_topprice);
            topprice1 = itemView.findViewById(R.id.card_topprice1);
            time = itemView.findViewById(R.id.card_time);
            typeImage = itemView.findViewById(R.id.card_type);
            cause = itemView.findViewById(R.id.cause);
        }
    }
}
