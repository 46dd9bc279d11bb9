/*
 * Draws a row of order-status tabs from OrderTopModel entries. Each bind sets the text and, when
 * seleced is true, colours it red and shows the underline; otherwise it is grey with the underline
 * hidden. A tap passes the tab's position to the registered OnItemClickListener. The adapter never
 * changes seleced itself, so the host must update the models and refresh the adapter for the
 * highlight to move.
 */
package com.alvivio.adapter.OrderAdpater;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.OrderModel.OrderTopModel;

import java.util.List;

/**
 * Status tabs of the order lists; the tab whose seleced is true is drawn red and underlined.
 */
public class OrderTopAdapter extends RecyclerView.Adapter<OrderTopAdapter.TopHolder> {
    List<OrderTopModel> dataArray;
    Context context;
    /**
     * Receiver of tab taps; it is null until setOnItemClickListener is used.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context is supplied by the caller and used for every inflation, instead of being taken
     * from the parent view.
     */
    public OrderTopAdapter(List<OrderTopModel> dataArray, Context context) {
        this.dataArray = dataArray;
        this.context = context;
    }

    @NonNull
    @Override
    public TopHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_top_item, viewGroup, false);
        return new TopHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopHolder holder, final int position) {
        OrderTopModel model = dataArray.get(position);
        holder.text.setText(model.text);
        holder.text.setTextColor(model.seleced ? Color.parseColor("#ee0008") : Color.parseColor("#333333"));
        // INVISIBLE keeps the underline's space, so tabs keep the same height when the selection
        // moves.
        holder.line.setVisibility(model.seleced ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must have been called before any tab is tapped.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class TopHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private View line;

        public TopHolder(@NonNull View itemView) {
            super(itemView);
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            text = itemView.findViewById(R.id.order_top_text);
            line = itemView.findViewById(R.id.order_top_line);
        }
    }
}
