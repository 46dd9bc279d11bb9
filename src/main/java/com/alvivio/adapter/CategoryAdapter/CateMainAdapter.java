/*
 * Drives a RecyclerView of CateMainTopModel labels, drawing selected ones larger, in red and with
 * a visible underline. Taps on a label are forwarded by position to the one OnItemClickListener
 * set through setOnItemClickListener. Nothing in this class changes the seleced flags, so whoever
 * handles the click must update the models and refresh the adapter for the highlight to move.
 */
package com.alvivio.adapter.CategoryAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CategoryModel.CateMainTopModel;

import java.util.List;

public class CateMainAdapter extends RecyclerView.Adapter<CateMainAdapter.CateTopviewHolder>{

    Context context;
    List<CateMainTopModel> dataArray;


    /**
     * Receives the adapter position of the tapped label.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    public CateMainAdapter(Context context, List<CateMainTopModel> dataArray){
        this.context = context;
        this.dataArray = dataArray;
    }
    @NonNull
    @Override
    public CateTopviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the context given to the constructor, not the parent's, and does not
        // attach the row to the parent yet, as RecyclerView adds it itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.cate_topview, parent, false);



        return new CateTopviewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CateTopviewHolder holder, final int position) {
        CateMainTopModel model = dataArray.get(position);
        holder.text.setText(model.text);
        if (model.seleced){
            holder.text.setTextColor(Color.parseColor("#ee0008"));
            // Sizes are raw pixels (COMPLEX_UNIT_PX), 46 when selected and 36 otherwise, so they
            // ignore the user's font scale setting.
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,46);
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.text.setTextColor(Color.parseColor("#333333"));
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,36);
            holder.line.setVisibility(View.INVISIBLE);
        }
        // A new click listener replaces the old one on every bind and reports the position this
        // bind was made for.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setOnItemClickListener has to have
                // been called before the first tap.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){

        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    /**
     * Keeps the label and underline views of one row, looked up once after AdaptUtil.adapt has
     * processed the item view.
     */
    public class CateTopviewHolder extends RecyclerView.ViewHolder{

        private TextView text;
        private View line;

        public CateTopviewHolder(@NonNull View itemView) {
            super(itemView);
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            this.line  = itemView.findViewById(R.id.cate_top_line);

            this.text = itemView.findViewById(R.id.cate_topview_listtext);

        }
    }
}
