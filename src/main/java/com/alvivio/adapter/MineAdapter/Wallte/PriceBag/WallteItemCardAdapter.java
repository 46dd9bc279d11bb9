/*
 * Binds a list of WallteCard_model items to ListView rows, each showing the item's price, three
 * fixed lines of text and one of two type images. As in the other adapters here, a holder is
 * created on inflation and kept in the view's tag, and a recycled view gets the same fields set
 * again. Only the price and the cardorjuan flag vary between items.
 */
package com.alvivio.adapter.MineAdapter.Wallte.PriceBag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.WallteCard_model;

import java.util.List;

public class WallteItemCardAdapter extends BaseAdapter {


    Context context;

    /**
     * Held by reference, so adding or removing items changes the count on the next layout pass.
     */
    List<WallteCard_model> dataArray;

    public WallteItemCardAdapter(List<WallteCard_model> dataArray) {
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
        HodlerCard hodler;
        if (convertView == null) {
            context = parent.getContext();
            convertView = LayoutInflater.from(context).inflate(R.layout.wallte_card_item, parent, false);
            hodler = new HodlerCard(convertView);
            convertView.setTag(hodler);
            hodler.price_text.setText(dataArray.get(position).price);
            // These three texts are constants and are the same for every item; only the price
            // comes from the model.
            hodler.topprice.setText("商场所有商品均可用");
            hodler.topprice1.setText("※ 任意商品均可用此优惠卷/红包");
            hodler.time.setText("※ 无使用时间限制");
            // A true cardorjuan selects the card_1 image and false selects card_2; both branches
            // set an image, so a reused row never keeps its old picture.
            if( dataArray.get(position).cardorjuan){
                hodler.typeImage.setImageResource(R.mipmap.card_1);
            }else {
                hodler.typeImage.setImageResource(R.mipmap.card_2);
            }
        } else {
            // A reused view already holds its HodlerCard, so the fields are simply set again for
            // this position.
            hodler = (HodlerCard) convertView.getTag();
            hodler.price_text.setText(dataArray.get(position).price);
            hodler.topprice.setText("商场所有商品均可用");
            hodler.topprice1.setText("※ 任意商品均可用此优惠卷/红包");
            hodler.time.setText("※ 无使用时间限制");
            if( dataArray.get(position).cardorjuan){
                hodler.typeImage.setImageResource(R.mipmap.card_1);
            }else {
                hodler.typeImage.setImageResource(R.mipmap.card_2);
            }
        }
        return convertView;
    }

    /**
     * Holds the five child views of wallte_card_item, looked up once after AdaptUtil.adapt has run
     * on the root.
     */
    public class HodlerCard {
        private TextView  topprice,topprice1,time,price_text;
        private ImageView typeImage;

        public HodlerCard(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            price_text = view.findViewById(R.id.card_price11);
            topprice = view.findViewById(R.id.card_topprice);
            topprice1=view.findViewById(R.id.card_topprice1);
            time = view.findViewById(R.id.card_time);
            typeImage = view.findViewById(R.id.card_type);
        }
    }


}
