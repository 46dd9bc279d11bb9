/*
 * Renders a RecyclerView of letter-grouped cities. Each row shows a header letter and a nested
 * ListView fed by a MainCitySmallAdapter built from that group's items. The nested list sits
 * inside a scrolling row, so its height is set to the summed heights of all its items and every
 * city shows without inner scrolling. A tap on a city reports both the group position and the
 * position inside the group to the Call given to setCall.
 */
package com.alvivio.adapter.MainCityAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MainModel.CityBigModel;

import java.util.List;

public class MainCityBigAdapter extends RecyclerView.Adapter<MainCityBigAdapter.Holder>{
    Context context;
     List<CityBigModel> dataArray ;
    /**
     * Overwritten on every bind, so it refers only to the adapter of the most recently bound row.
     */
    private MainCitySmallAdapter adapter;
    Call call;
    public void setCall(Call call) {
        this.call = call;
    }

    public interface Call{
        /**
         * firstRow is the RecyclerView position of the letter group; secondRow is the city's
         * position inside that group's ListView.
         */
        void cityRow(int firstRow,int secondRow);
    }

    public MainCityBigAdapter(List<CityBigModel> dataArray) {
        this.dataArray = dataArray;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
       // Captured from the parent at creation and used for inflation.
       context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.seleced_city_itembig,viewGroup,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int firstRow) {
        // firstRow is final so the click listener below can capture it.
        CityBigModel model = dataArray.get(firstRow);
        //显示字幕
        holder.letter.setText(model.letter);
        //省名称适配器
        adapter = new MainCitySmallAdapter(model.dataArray);
        // A fresh small adapter is made on each bind, so a recycled holder shows the new group's
        // cities rather than the old ones.
        holder.listView.setAdapter(adapter);
        //点击哪个市
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int secondRow, long id) {
                // For example, the third city under the second letter gives cityRow(1, 2).
                call.cityRow(firstRow,secondRow);
            }
        });
        adapter.notifyDataSetChanged();
        // Runs after setAdapter because the measurement reads its items from list.getAdapter().
        measureListView(holder.listView);
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    //计算listView高度的方法
    private static void measureListView(ListView list) {
        try {
            ListAdapter adapter = list.getAdapter();
            // 获取ListView对应的Adapter
            int totalHeight = 0;
            // Each item is built anew by getView with a null convertView and measured with 0
            // specs, which is UNSPECIFIED in both directions, so it reports its natural height.
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                // adapter.getCount()返回数据项的数目
                View listItem = adapter.getView(i, null, list);
                listItem.measure(0,0);
                // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();
                // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            // Example: three items of 40px with a 2px divider give 120 + 2 * 2 = 124.
            params.height = totalHeight
                    + (list.getDividerHeight() * (adapter.getCount() - 1));
            list.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class Holder extends RecyclerView.ViewHolder{
        private TextView letter;
        private ListView listView;
        public Holder(@NonNull View itemView) {
            super(itemView);
            AdaptUtil.adapt(itemView.getContext(),(ViewGroup)itemView);
            letter = itemView.findViewById(R.id.zimu);
            listView = itemView.findViewById(R.id.city_listview);
        }
    }

}
