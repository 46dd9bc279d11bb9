/*
 * Adapter for the brand column: it draws each ZiLeftData as a row whose look depends on its
 * seleced flag. The fragment owns the list, edits it and calls notifyDataSetChanged; the adapter
 * only reads it.
 */
package com.alvivio.LoginFragment;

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
import com.alvivio.bean.ZiClassData.ZiLeftData;

import java.util.List;

public class Class_page_left_Adapter extends BaseAdapter {

    Context context;
    List<ZiLeftData>dataArray;
    /**
     * Keeps the caller's own list rather than a copy, so the caller's later edits show up after a
     * notify.
     */
    public Class_page_left_Adapter(List<ZiLeftData> dataArray) {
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
        // Row ids are just positions, so the same brand can get a different id after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerCate catehold;
        // A row is inflated only when ListView has none to recycle. A recycled row reuses the
        // holder stored in its tag.
        if (convertView==null){
            context=parent.getContext();
            convertView=LayoutInflater.from(context).inflate(R.layout.cate_main_leftitem,parent,false);
            catehold=new HodlerCate(convertView);
            convertView.setTag(catehold);
        }else {
            catehold= (HodlerCate) convertView.getTag();
        }
        catehold.text.setText(dataArray.get(position).name);

        // Both branches set the line, the background and the text color, so a recycled row never
        // keeps the previous row's highlight. Selected: white background, dark text, marker line
        // visible.
        if (dataArray.get(position).seleced==1){
            catehold.line.setVisibility(View.VISIBLE);
            catehold.backview.setBackgroundColor(Color.parseColor("#ffffff"));
            catehold.text.setTextColor(Color.parseColor("#333333"));
        }else {
            catehold.line.setVisibility(View.INVISIBLE);
            catehold.backview.setBackgroundColor(Color.parseColor("#eeeeee"));
            catehold.text.setTextColor(Color.parseColor("#999999"));
        }


        return convertView;
    }

    public class HodlerCate{
        private LinearLayout backview;
        private TextView text;
        private View line;
        public HodlerCate(View view) {
            // Views are adapted once for each inflated row, not on every bind.
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            backview=view.findViewById(R.id.cate_left_cell);
            text=view.findViewById(R.id.cate_left_text);
            line=view.findViewById(R.id.cate_left_line);
        }
    }

}
