/*
 * Lists CitySmallModel entries as one text row each, showing only the city field. city_id stays
 * available to callers through getItem. Row views are recycled through a Holder kept in the view's
 * tag, so each text view is looked up only when its row is first inflated.
 */
package com.alvivio.adapter.MainCityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MainModel.CitySmallModel;

import java.util.List;

/**
 * The cities under one letter of the city picker, one name per row.
 */
public class MainCitySmallAdapter extends BaseAdapter {
    Context context;
    List<CitySmallModel> dataArray;

    public MainCitySmallAdapter(List<CitySmallModel> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The context is saved from the parent on the first inflation and reused for later
            // rows.
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.seleced_city_itemsmall, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every bind overwrites the text, so a recycled row never keeps the name of the city it
        // showed before.
        holder.name.setText(dataArray.get(position).city);
        return convertView;
    }

    public class Holder {
        private TextView name;

        public Holder(View view) {
            // AdaptUtil.adapt runs once per inflated row; reused rows come back through getTag and
            // skip this constructor.
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            name = view.findViewById(R.id.city_name);
        }
    }
}
