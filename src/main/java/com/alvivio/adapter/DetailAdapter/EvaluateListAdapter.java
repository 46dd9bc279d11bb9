/*
 * Feeds a RecyclerView with review entries of evaluate_list_model and fills the evaluate_list_item
 * layout. onCreateViewHolder inflates the layout and records the parent's Context, which
 * onBindViewHolder then uses for the Glide load of the icon. Binding sets the texts, picks a star
 * image from the level string, and gives the row's GridView a new EvaluateListSmallAdapter over
 * the entry's ImageArray. The context field is set only in onCreateViewHolder, which RecyclerView
 * calls before binding any holder it creates.
 */
package com.alvivio.adapter.DetailAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.DetailModel.evaluate_list_model;

import java.util.List;

public class EvaluateListAdapter extends RecyclerView.Adapter<EvaluateListAdapter.Holder> {
    List<evaluate_list_model>dataArray = null;
    Context context = null;
    /**
     * Holds only the adapter built by the most recent bind that had images, so it does not belong
     * to any particular row.
     */
    EvaluateListSmallAdapter adapter;

    public EvaluateListAdapter(List<evaluate_list_model> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_list_item,parent,false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        evaluate_list_model info = dataArray.get(position);
        // The spec text is shown after a fixed label prefix.
        holder.standard.setText("产品规格: "+info.standard);
        holder.detail.setText(info.detail);
        holder.name.setText(info.name);
        holder.time.setText(info.time);
        // Glide ties the request to the target ImageView, so a new load into a recycled holder
        // replaces the one started for its previous row.
        Glide.with(context).load(info.icon).into(holder.icon);

        // star rating image, anything other than 1-4 shows five stars
        if (info.level.equals("1"))
        {
            holder.level.setImageResource(R.mipmap.xiaoxing1);
        }else if (info.level.equals("2")){
            holder.level.setImageResource(R.mipmap.xiaoxing2);
        }else if (info.level.equals("3")){
            holder.level.setImageResource(R.mipmap.xiaoxing3);
        }else if (info.level.equals("4")){
            holder.level.setImageResource(R.mipmap.xiaoxing4);
        }else {
            holder.level.setImageResource(R.mipmap.xiaoxing5);
        }


        // A recycled holder still carries the GridView adapter from its previous row, so an entry
        // without images clears it with setAdapter(null) instead of leaving old pictures.
        // ImageArray must be non-null.
        if (info.ImageArray.size()>0)
        {
            adapter = new EvaluateListSmallAdapter(info.ImageArray);
            holder.gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            holder.gridView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    /**
     * Caches the row's views once per holder; AdaptUtil.adapt runs on the root before the lookups.
     */
    public class Holder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView name,detail,time,standard;
        private ImageView level;
        private GridView gridView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            AdaptUtil.adapt(itemView.getContext(),(ViewGroup) itemView);
            icon = itemView.findViewById(R.id.pingjia_icon);
            name = itemView.findViewById(R.id.pingjia_name);
            time = itemView.findViewById(R.id.eval_time);
            level = itemView.findViewById(R.id.level);
            detail = itemView.findViewById(R.id.pingjia_detail);
            gridView = itemView.findViewById(R.id.pingjia_grid);
            standard = itemView.findViewById(R.id.pingjia_standard);
        }
    }
}
