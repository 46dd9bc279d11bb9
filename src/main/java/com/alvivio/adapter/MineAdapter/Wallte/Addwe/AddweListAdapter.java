/*
 * Fills a plain ListView with agent records and reuses each row's views through a holder stored in
 * the view's tag. Each row shows an address, phone, name, a review-time line and an agency status
 * whose text and colour come from the record's state string.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Addwe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.AddweListModel;

import java.util.List;

public class AddweListAdapter extends BaseAdapter{
    public Context context;
    List<AddweListModel> listdata;
    public  AddweListAdapter(List<AddweListModel> listdata){
        this.listdata = listdata;
    }
    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int i) {
        return listdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderAddwe holderAddwe;
        // With no recycled view, a row is inflated and its new holder is attached by tag.
        // Otherwise the holder is read back from the tag, which skips the findViewById calls.
        if (view == null){
            context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.addwe_item,viewGroup,false);
            holderAddwe = new HolderAddwe(view);
            view.setTag(holderAddwe);
        }else {
            holderAddwe = (HolderAddwe) view.getTag();
        }


        // auditTime is compared with the literal text "null", not Java null. In that case the row
        // shows the waiting-for-review message; otherwise it shows the "审核时间 " prefix followed by
        // the time.
        if (listdata.get(i).auditTime.equals("null")){
            holderAddwe.add_time.setText("等待后台审核");
        }else {
            holderAddwe.add_time.setText("审核时间 "+listdata.get(i).auditTime);
        }

        holderAddwe.add_adree.setText(listdata.get(i).adree);
        holderAddwe.add_phone.setText(listdata.get(i).phone);
        holderAddwe.add_name.setText(listdata.get(i).name);
        // State "0" shows the active-agency text in red #ee0008, and "1" shows the cancelled text
        // in grey #666666. Any other value leaves the text and colour the reused view last had.
        if (listdata.get(i).state.equals("0")){
            holderAddwe.add_state.setText("正在代理");
            holderAddwe.add_state.setTextColor(Color.parseColor("#ee0008"));
        }else if (listdata.get(i).state.equals("1")){
            holderAddwe.add_state.setText("已取消代理");
            holderAddwe.add_state.setTextColor(Color.parseColor("#666666"));
        }


        return view;
    }

    public class HolderAddwe{
        private TextView add_name;
        private TextView add_phone;
        private TextView add_adree;
        private TextView add_state;
        private TextView add_time;
        public HolderAddwe(View view){
            AdaptUtil.adapt(view.getContext(),(ViewGroup) view);
            add_name = view.findViewById(R.id.add_name);
            add_phone = view.findViewById(R.id.add_phone);
            add_adree = view.findViewById(R.id.add_adree);
            add_state = view.findViewById(R.id.add_state);
            add_time = view.findViewById(R.id.add_time);
        }
    }
}
