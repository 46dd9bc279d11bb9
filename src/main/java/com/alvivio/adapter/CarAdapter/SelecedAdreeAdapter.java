/*
 * Adapter for an address picker in which each model's seleced flag decides whether its row is
 * highlighted. Tapping a row only reports its position through Call.tempIndex. The adapter never
 * changes any seleced flag itself, so the host has to update the models and refresh the list for
 * the highlight to move.
 */
package com.alvivio.adapter.CarAdapter;

import android.content.Context;
import android.graphics.Color;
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
import com.alvivio.bean.CarModel.SelecedAdreeModel;

import java.util.List;

public class SelecedAdreeAdapter extends RecyclerView.Adapter<SelecedAdreeAdapter.SelecedAdreeHolder> {
    Context context;
    private List<SelecedAdreeModel> dataArray;

    public void setCall(Call call) {
        this.call = call;
    }

    Call call;

    /**
     * Receives the adapter position of the tapped row.
     */
    public  interface Call {
        void tempIndex(int tempIndex);
    }

    public SelecedAdreeAdapter(List<SelecedAdreeModel> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public SelecedAdreeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seleced_adree_item,parent,false);
        return  new SelecedAdreeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelecedAdreeHolder holder, int position) {
          final SelecedAdreeModel model = dataArray.get(position);
          holder.name.setText(model.name);
          holder.phone.setText(model.phone);
          holder.adree.setText(model.adree);
          // Selected rows get a visible logo and #ee0008 text, others an INVISIBLE logo, which
          // keeps its space, and #333333 text; both branches set every view because holders are
          // recycled.
          if(model.seleced){
              holder.logo.setVisibility(View.VISIBLE);
              holder.name.setTextColor(Color.parseColor("#ee0008"));
              holder.phone.setTextColor(Color.parseColor("#ee0008"));
              holder.adree.setTextColor(Color.parseColor("#ee0008"));
          }else {
              holder.logo.setVisibility(View.INVISIBLE);
              holder.name.setTextColor(Color.parseColor("#333333"));
              holder.phone.setTextColor(Color.parseColor("#333333"));
              holder.adree.setTextColor(Color.parseColor("#333333"));
          }
          // The position is captured at bind time, so after inserting or removing items the host
          // should rebind before relying on reported indexes; setCall must have run before a tap.
          holder.row.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                 call.tempIndex(position);
              }
          });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }


    public class SelecedAdreeHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView adree;
        private TextView phone;
        private ImageView logo;
        private LinearLayout row;
        public SelecedAdreeHolder(@NonNull View itemView) {
            super(itemView);
            // Scales the inflated row through AdaptUtil before the views are looked up; the row
            // root must be a ViewGroup for the cast.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            name = itemView.findViewById(R.id.seleced_company);
            adree = itemView.findViewById(R.id.seleced_adree);
            phone = itemView.findViewById(R.id.seleced_phone);
            logo = itemView.findViewById(R.id.seleced_logo);
            row = itemView.findViewById(R.id.addree_row);
        }
    }
}
