/*
 * Shows one image per MainImageModel entry in a ListView, loading each model's url with Glide into
 * a row inflated from main_activity_small. Rows are recycled: a Holder is built once for each new
 * row view and kept in that view's tag, so reused views skip the view lookups.
 */
package com.alvivio.adapter.MainAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MainModel.MainImageModel;

import java.util.List;

public class MainActivityAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, not a copy, so getCount and getView always read its current
     * contents.
     */
    List<MainImageModel> dataArray;
    Context context;
    public MainActivityAdapter(List<MainImageModel> dataArray) {
        this.dataArray=dataArray;
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int i) {
        return dataArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

      Holder holder=null;
      if (view==null){
          // The parent's context is stored only when a row is first inflated, and Glide reuses it
          // when recycled rows are bound.
          context=viewGroup.getContext();
          view=LayoutInflater.from(context).inflate(R.layout.main_activity_small,viewGroup,false);
          holder=new Holder(view);
          view.setTag(holder);
      }else{
          // A recycled view already carries the Holder that was set as its tag when it was first
          // inflated.
          holder=(Holder)view.getTag();
      }
        MainImageModel model = dataArray.get(i);
      Glide.with(context).load(model.url).into(holder.iamge);


        return view;
    }
    public class Holder{
        private ImageView iamge;

        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            iamge=view.findViewById(R.id.activity_image);

        }
    }
}
