/*
 * Fills a calendar-style sign-in grid from SignModel items, showing each day label and marking
 * days whose type is 2 with an image. Cells are inflated once and reused through a Holder kept in
 * the view tag, and every bind rewrites both the label and the image. Positions double as item ids
 * because the list is read directly by index.
 */
package com.alvivio.adapter.MineAdapter.Wallte.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.SignModel;

import java.util.List;

public class SignDayAdapter extends BaseAdapter {

    /**
     * The caller's list is used as is and not copied, so changes to it appear after the adapter is
     * notified.
     */
    List<SignModel> dataArray;
    Context context;

    public SignDayAdapter(List<SignModel> dataArray ) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and the two view lookups happen only for new cells, and reused cells read the
        // Holder back from the tag.
        if (convertView==null){
            context=parent.getContext();
            convertView=LayoutInflater.from(context).inflate(R.layout.sign_rili_item,parent,false);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }

        SignModel model=dataArray.get(position);

        // model.day goes straight to setText, so it is shown unchanged as the cell's label.
        holder.day.setText(model.day);
        // Type 2 sets the mark; any other day clears it (the layout has no image), so a reused
        // cell does not keep the mark of an earlier day.
        if (model.type==2){
            holder.sign.setImageResource(R.mipmap.signimgae);
        }else{
            holder.sign.setImageDrawable(null);
        }
        return convertView;
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder{

        private TextView day;

        private ImageView sign;

        /**
         * AdaptUtil is applied to the whole cell once before the day and mark views are looked up,
         * so a recycled cell is not adapted a second time.
         */
        public Holder(View view ){AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            day=view.findViewById(R.id.sign_day);
            sign=view.findViewById(R.id.sign_image);
        }

    }

}
