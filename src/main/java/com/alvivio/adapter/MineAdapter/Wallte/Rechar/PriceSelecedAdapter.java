/*
 * Shows recharge amounts as a selectable list, one cell per RechargePriceModel, and reports taps
 * through the Call interface without changing any selection itself. getView inflates a cell on
 * first use, caches its views in a HolderRe stored as the view tag, and then rebinds that holder
 * on every call. Each model decides the cell's background and which gift text is shown. A tap
 * sends only the row position to Call, so the owner must update the model flags and refresh the
 * list to show a new selection.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Rechar;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.RechargePriceModel;

import java.util.List;

public class PriceSelecedAdapter extends BaseAdapter {

    List<RechargePriceModel> dataArray;

    Context context;

    /**
     * Receives tap positions; setCall must run before the first tap, because the click listener
     * dereferences this field without a null check.
     */
    Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public PriceSelecedAdapter(List<RechargePriceModel> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list passed to the constructor, so changes to that
        // list appear after the adapter is notified.
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderRe holderRe;
        // The list only passes null when it has no recycled cell, so inflation and view lookup
        // happen once per cell and later calls reuse the tagged holder.
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.recharge_collection_item, parent, false);
            holderRe = new HolderRe(convertView);
            convertView.setTag(holderRe);
        } else {
            holderRe = (HolderRe) convertView.getTag();
        }
        RechargePriceModel model = dataArray.get(position);
        // The price is shown as the model value followed by the yuan suffix, so a price of 50
        // shows as "50元".
        holderRe.price.setText(model.price+"元");
        holderRe.zeng_text.setText(model.zeng_text);

        // Both branches set a background, so a recycled cell never keeps the selection look of an
        // earlier row.
        if (model.seleced){
            holderRe.seleced_re.setBackgroundResource(R.mipmap.youqian);
        }else{
            holderRe.seleced_re.setBackgroundResource(R.mipmap.meiqian);
        }
        // The isType branch shows two gift labels, the current amount and the crossed-out
        // zeng_qian amount, and hides the single zeng_price label. The other branch shows only
        // that single label. Every branch sets all three visibilities, so recycled cells stay
        // consistent.
        if (model.isType){
            holderRe.zeng_price.setVisibility(View.INVISIBLE);
            holderRe.song_priceTo.setVisibility(View.VISIBLE);
            holderRe.song_priceHeng.setVisibility(View.VISIBLE);

            holderRe.song_priceTo.setText("送"+model.zeng_price +"元");
            holderRe.song_priceHeng.setText("送"+model.zeng_qian+"元");
            // setFlags replaces every paint flag with only the strike-through flag, so any other
            // flags set on this view's paint are cleared.
            holderRe.song_priceHeng.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holderRe.song_priceHeng.setVisibility(View.INVISIBLE);
            holderRe.song_priceTo.setVisibility(View.INVISIBLE);
            holderRe.zeng_price.setVisibility(View.VISIBLE);
            holderRe.zeng_price.setText("送"+model.zeng_price +"元");
        }


        // A new listener is attached on each bind so it captures the current position rather than
        // the position the cell was first created for.
        holderRe.seleced_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.tempSeleced(position);
            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one cell's child views. song_type is looked up but never read by the adapter.
     */
    public class HolderRe{

        private RelativeLayout song_type;
        private TextView song_priceHeng;
        private TextView song_priceTo;

        private TextView zeng_text;

        private TextView zeng_price;

        private TextView price;
        private LinearLayout seleced_re;

        /**
         * AdaptUtil.adapt runs on the inflated root before the lookups, so the cast requires the
         * layout's root to be a ViewGroup.
         */
        public HolderRe(View view ){AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            seleced_re=view.findViewById(R.id.seleced_re);
            price=view.findViewById(R.id.re_price);
            zeng_price=view.findViewById(R.id.song_price);
            zeng_text=view.findViewById(R.id.song_liwu);
            song_priceTo=view.findViewById(R.id.song_priceTo);
            song_type=view.findViewById(R.id.song_type);
            song_priceHeng=view.findViewById(R.id.song_priceHeng);
            }
    }

    /**
     * Implemented by the screen that owns the list, which gets the tapped row's position and
     * decides what selection means.
     */
    public interface Call{
        void tempSeleced(int position);
    }

}
