/*
 * Backs an AdapterView with a list of CateLeftModel rows, inflating cate_main_leftitem only when
 * no recycled view is offered and caching its child views in a HodlerCate tag. Each getView call
 * writes the row's text and then styles the row from the model's seleced flag, so which row looks
 * selected depends only on the list's contents when the row is drawn.
 */
package com.alvivio.adapter.CategoryAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CategoryModel.CateLeftModel;

import java.util.List;

public class CateLeftListCell extends BaseAdapter{

    Context context;
    List<CateLeftModel> dataArray;

    /**
     * The list is kept by reference, so changes the caller makes to it appear on the next render.
     */
    public CateLeftListCell(List<CateLeftModel> dataArray) {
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
        // The position doubles as the row id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerCate hodlerCate ;
        // A null convertView means there is nothing to recycle; otherwise the holder stored in its
        // tag is reused, which skips the view lookups for scrolled rows.
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cate_main_leftitem, parent, false);
            hodlerCate = new HodlerCate(convertView);
            convertView.setTag(hodlerCate);
        }else{
            hodlerCate = (HodlerCate) convertView.getTag();
        }
        hodlerCate.text.setText(dataArray.get(position).text);

        // Both branches set all three properties because a recycled view keeps the last styling it
        // got; a view reused from a selected row would otherwise keep its visible line and white
        // background.
        if (dataArray.get(position).seleced == true){
            hodlerCate.line.setVisibility(View.VISIBLE);
            hodlerCate.backview.setBackgroundColor(Color.parseColor("#ffffff"));
            hodlerCate.text.setTextColor(Color.parseColor("#333333"));
        }else{
            hodlerCate.line.setVisibility(View.INVISIBLE);
            hodlerCate.backview.setBackgroundColor(Color.parseColor("#eeeeee"));
            hodlerCate.text.setTextColor(Color.parseColor("#999999"));
        }

        return convertView;
    }








    /**
     * Holds the background, label and marker line found once per inflated row, after the root has
     * gone through AdaptUtil.adapt.
     */
    public class HodlerCate {

        private LinearLayout backview;
        private TextView text;
        private View line;

        public HodlerCate(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            this.backview =view.findViewById(R.id.cate_left_cell);
            this.text = view.findViewById(R.id.cate_left_text);
            this.line = view.findViewById(R.id.cate_left_line);

        }
    }


}
