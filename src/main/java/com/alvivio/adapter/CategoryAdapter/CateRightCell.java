/*
 * Turns a list of CateRightModel entries into cate_main_rightitem rows that show only each model's
 * name. A view that has been inflated once is reused through the HolderRight stored in its tag, so
 * scrolling only rebinds the text.
 */
package com.alvivio.adapter.CategoryAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CategoryModel.CateRightModel;

import java.util.List;

public class CateRightCell extends BaseAdapter {

    Context context;
    List<CateRightModel> dataArray;

    public CateRightCell (List<CateRightModel> dataArray) {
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
        // The position serves as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderRight holderRight;
        // With no view to recycle, a row is inflated and its holder attached as the tag; otherwise
        // that tag is read back.
        if (convertView==null){
            context = parent.getContext();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cate_main_rightitem,parent,false);
            holderRight = new HolderRight(convertView);
            convertView.setTag(holderRight);
        }else{
            holderRight = (HolderRight) convertView.getTag();
        }

        CateRightModel model = dataArray.get(position);
        // Only name is bound; other model fields do not reach this row.
        holderRight.name.setText(model.name);

        return convertView;
    }



    /**
     * Caches the class_pinpai text view found after AdaptUtil.adapt runs on the row.
     */
    public class HolderRight{

        private TextView name;

        public HolderRight(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            this.name = view.findViewById(R.id.class_pinpai) ;
        }
    }

}
