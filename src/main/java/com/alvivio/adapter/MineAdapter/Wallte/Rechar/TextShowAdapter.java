/*
 * Shows each RechargeTextModel's text as one row of a RecyclerView. Holders are created from a
 * single layout and only the text is rebound, so this adapter holds no selection or click state.
 * The context field is declared but never assigned or read here.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Rechar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.RechargeTextModel;

import java.util.List;

public class TextShowAdapter extends RecyclerView.Adapter<TextShowAdapter.HoderlA> {
    List<RechargeTextModel> dataArray;
    Context context;

    public TextShowAdapter(List<RechargeTextModel> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public HoderlA onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, so RecyclerView can add the row and keep
        // the layout params from the parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recharge_table_item, viewGroup, false);
        return new HoderlA(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HoderlA hoderlA, int i) {
        RechargeTextModel rechargeTextModel=dataArray.get(i);
        // Binding sets only the text, so a recycled holder shows whatever the model at index i
        // holds, and a null text leaves the view empty.
        hoderlA.text.setText(rechargeTextModel.text);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class HoderlA extends RecyclerView.ViewHolder{

        private TextView text;

        public HoderlA(@NonNull View view) {
            super(view);
            // Runs once per holder, before the text view lookup.
            AdaptUtil.adapt(view.getContext(),(ViewGroup)view);
            text=view.findViewById(R.id.rechar_text);
        }
    }
}
