/*
 * Lists groups of selectable options. Each selecedBigModel row shows its title and a SeachTagFlow
 * filled with one TextView per selecedSmallModel in the group's dataArray. The option views are
 * built anew on every getView and styled by each option's type. Each option passes a tap to the
 * Call listener as the pair (row position, option index). The adapter changes no model itself, so
 * a new styling appears only when the rows are bound again.
 */
package com.alvivio.adapter.DetailAdapter;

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
import com.alvivio.Tools.SeachTagFlow;
import com.alvivio.bean.DetailModel.selecedBigModel;
import com.alvivio.bean.DetailModel.selecedSmallModel;

import java.util.List;

public class SelecedCommodityAdapter extends BaseAdapter {
    List<selecedBigModel>dataArray;
    Context context;
    /**
     * Receives a tap as a group index into dataArray and an option index into that group's own
     * dataArray.
     */
    public interface Call {
        void tempSelecedIndex(int bigIndex,int smallIndex);
    }

    /**
     * Must be set through setCall before any option is tapped, because the click handler calls it
     * directly.
     */
    public Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public SelecedCommodityAdapter(List<selecedBigModel> dataArray) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null)
        {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.seleced_commodity_item,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        selecedBigModel info = dataArray.get(position);
        holder.commodity_title.setText(info.title);

        // One LayoutParams object with 15-pixel side margins and 10-pixel vertical margins is
        // shared by every option in this row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15,10,15,10);

        // A recycled row still holds the option views of the group it showed before, so they are
        // removed first; otherwise options from several groups would pile up in one flow.
        if (holder.flow !=null)
        {
            holder.flow.removeAllViews();
        }
        for (int i = 0;i<info.dataArray.size();i++)
        {
            selecedSmallModel smallModel = info.dataArray.get(i);

            // Option views are created with the Context stored when the first row was inflated.
            TextView textView = new TextView(context);
            textView.setPadding(28,10,28,10);
            textView.setText(smallModel.text);
            // Width is capped at 10 ems and the text is kept to a single line.
            textView.setMaxEms(10);
            textView.setSingleLine();

            // tag style depends on the option's type
            if (smallModel.type == 0)
            {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.seachselcedno);
            }else if (smallModel.type == 1)
            {
                textView.setTextColor(0xff333333);
                textView.setBackgroundResource(R.drawable.seachtagback);
            }else if (smallModel.type == 2)
            {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.seachselecedtag);
            }

            textView.setLayoutParams(params);
            // The tag is 800 plus the option index, for example 802 for the third option; the
            // click handler does not read it.
            textView.setTag(800+i);
            // A final copy of i lets the anonymous listener capture this iteration's index rather
            // than the loop variable.
            final int smallIndex = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.tempSelecedIndex(position, smallIndex);
                }
            });
            // The options are added to the flow in the order of the group's dataArray.
            holder.flow.addView(textView,params);
        }
        return convertView;
    }

    /**
     * Looks up the title and flow once per inflated row, after AdaptUtil.adapt has run on the
     * root; the flow is then cleared and refilled on every reuse.
     */
    public class Holder{
        private TextView commodity_title;
        private SeachTagFlow flow;

        public Holder(View convertView) {
            AdaptUtil.adapt(convertView.getContext(),(ViewGroup) convertView);
            commodity_title = convertView.findViewById(R.id.commodity_title);
            flow = convertView.findViewById(R.id.flow);
        }
    }
}
