/*
 * Fills a grid of category cells, each showing a MainZiNomelModel's data text and its Image loaded
 * with Glide, and reports taps on a cell's image through Call. MainRvAdapter builds one of these
 * for each classify row it binds and forwards tempClasstyIndex to its own Call. Views are recycled
 * through a Holder stored in each row's tag, and the parent's context is kept for Glide.
 */
package com.alvivio.adapter.MainAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MainModel.MainZiNomelModel;

import java.util.List;

public class MainClassifyAdapter extends BaseAdapter {
    /**
     * This is the caller's list, used as given, so its order decides the grid positions reported
     * to Call.
     */
    List<MainZiNomelModel> dataArray;
    Context context;
    Call call;
    public void setCall(Call call) {
        this.call = call;
    }
    public MainClassifyAdapter(List dataArray) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
      Holder holder=null;
      if (view==null){
          context=viewGroup.getContext();
          view=LayoutInflater.from(context).inflate(R.layout.main_classify_small,viewGroup,false);
          holder=new Holder(view);
          view.setTag(holder);
      }else{

          holder=(Holder)view.getTag();
      }
        MainZiNomelModel model = dataArray.get(i);
        holder.text.setText(model.data);
      Glide.with(context).load(model.Image).into(holder.logo);
      // A new listener is set on every bind, so a recycled cell reports the position it is bound
      // to now, not the one it was first inflated for.
      holder.logo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
                // A Call has to be set before a cell is tapped, because the listener calls it
                // directly.
                call.tempClasstyIndex(i);
          }
      });
        return view;
    }
    public class Holder{
        private ImageView logo;
        private TextView text;

        public Holder(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            logo=view.findViewById(R.id.main_class_itemimage);
            text=view.findViewById(R.id.main_class_itemtext);
        }
    }
    /**
     * The interface is package-private, so only code in this package, such as MainRvAdapter, can
     * implement it.
     */
    interface Call{
        void tempClasstyIndex(int index);
    }
}
