/*
 * Chooses one of three holder kinds from each model's type and binds by casting to that kind.
 * Clicks forward positions to the Call set by the owner. The context is taken in
 * onCreateViewHolder and reused by Glide and by the nested TuiAdapter. TuiAdapter fills the
 * recommendation grid, and its clicks report indices inside that row's own list, not adapter
 * positions.
 */
package com.alvivio.adapter.CarAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CarModel.CarMainModel;
import com.alvivio.bean.CarModel.CarTuiModel;
import com.alvivio.view.MyGridView;

import java.util.List;

/**
 * The cart list of CarFragment, one row kind per CarMainModel.type: 0 a cart line (select, +/-,
 * icon), 1 the recommendation grid (its callbacks get the index inside that row's dataArray),
 * 2 the empty-cart note.
 */
public class CarshopItemAdapter extends RecyclerView.Adapter<CarshopItemAdapter.CarHolder> {
    /**
     * The caller owns this list and the adapter reads it live, so the caller must notify after
     * changing it.
     */
    List<CarMainModel> dataArray;
    Context context;
    /**
     * The listeners call this without a null check, so it must be set before any row can be
     * clicked.
     */
    Call call;

    public interface Call {
        void tempSelecedRow(int row);
        void JiaClick(int row);
        void JianClick(int row);
        void AddcarClick(int row);
        void AttnClick(int row, int newType);
        void iconDetail(int row);
        void TuiiconDetail(int row);
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public CarshopItemAdapter(List<CarMainModel> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 or 1 falls through to the empty-cart layout.
        return dataArray.get(position).type;
    }

    @NonNull
    @Override
    public CarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context field is set here and used while binding; RecyclerView always creates a
        // holder before binding it.
        context = parent.getContext();
        if (viewType == 0) {
            return new ShopHolder(LayoutInflater.from(context).inflate(R.layout.car_shop_item, parent, false));
        } else if (viewType == 1) {
            return new TuiHolder(LayoutInflater.from(context).inflate(R.layout.car_tui_big, parent, false));
        }
        return new CarHolder(LayoutInflater.from(context).inflate(R.layout.car_empty_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarHolder carHolder, final int position) {
        CarMainModel model = dataArray.get(position);
        if (model.type == 0) {
            ShopHolder holder = (ShopHolder) carHolder;
            holder.seleced.setImageResource(model.seleced ? R.mipmap.car_xuanzhong : R.mipmap.car_weixuanzhong);
            Glide.with(context).load(model.icon).into(holder.icon);
            holder.name.setText(model.name);
            holder.chicun.setText("产品尺寸: " + model.chicun);
            holder.baozhuang.setText("产品包装: " + model.baozhuang);
            // Lines whose danshop_type is "2" show zuheprice; all others show price.
            holder.price.setText("¥" + ("2".equals(model.danshop_type) ? model.zuheprice : model.price));
            holder.num.setText(model.num);
            // Only activity_id "3" shows the note. isMan 1 picks the first text and any other
            // value the second; both insert man_num and jian_price, such as 3 and 5.
            if ("3".equals(model.activity_id)) {
                holder.manjian.setVisibility(View.VISIBLE);
                if (model.isMan == 1) {
                    holder.manjian.setText("该商品已购满" + model.man_num + "件,每件已减" + model.jian_price + "元哦!");
                } else {
                    holder.manjian.setText("该商品购满" + model.man_num + "件,每件可减" + model.jian_price + "元!");
                }
            } else {
                // Holders are reused, so the note must be hidden again explicitly, or a row that
                // showed it would keep it.
                holder.manjian.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind, so a reused view reports its current
            // position.
            holder.seleced.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.tempSelecedRow(position);
                }
            });
            holder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.JiaClick(position);
                }
            });
            holder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.JianClick(position);
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.iconDetail(position);
                }
            });
        } else if (model.type == 1) {
            TuiHolder holder = (TuiHolder) carHolder;
            // A new grid adapter is made on each bind from that row's own dataArray.
            holder.gridView.setAdapter(new TuiAdapter(model.dataArray));
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class CarHolder extends RecyclerView.ViewHolder {
        public CarHolder(@NonNull View itemView) {
            super(itemView);
            // Running adapt in the base constructor means every holder kind is adapted once, when
            // its view is inflated.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
        }
    }

    public class ShopHolder extends CarHolder {
        private ImageView seleced, icon;
        private TextView name, chicun, baozhuang, price, num, jia, jian, manjian;

        public ShopHolder(@NonNull View view) {
            super(view);
            seleced = view.findViewById(R.id.car_seleced);
            icon = view.findViewById(R.id.car_shop_icon);
            name = view.findViewById(R.id.car_shop_name);
            chicun = view.findViewById(R.id.car_shop_chicun);
            baozhuang = view.findViewById(R.id.car_shop_baozhuang);
            price = view.findViewById(R.id.car_shop_price);
            num = view.findViewById(R.id.car_shop_num);
            jia = view.findViewById(R.id.car_shop_jia);
            jian = view.findViewById(R.id.car_shop_jian);
            manjian = view.findViewById(R.id.car_shop_manjian);
        }
    }

    public class TuiHolder extends CarHolder {
        private MyGridView gridView;

        public TuiHolder(@NonNull View view) {
            super(view);
            gridView = view.findViewById(R.id.car_tui_grid);
        }
    }

    /**
     * The recommended goods, in the cell of the other recommendation grids (car_tuijian_item).
     */
    class TuiAdapter extends BaseAdapter {
        List<CarTuiModel> tuiArray;

        TuiAdapter(List<CarTuiModel> tuiArray) {
            this.tuiArray = tuiArray;
        }

        @Override
        public int getCount() {
            return tuiArray.size();
        }

        @Override
        public Object getItem(int i) {
            return tuiArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflating, adapting and showing the actions happen once per new view; the binding
            // below runs every time, because a reused view may show another item.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.car_tuijian_item, viewGroup, false);
                AdaptUtil.adapt(context, (ViewGroup) view);
                view.findViewById(R.id.car_tui_actions).setVisibility(View.VISIBLE);
            }
            final CarTuiModel tui = tuiArray.get(i);
            ImageView icon = view.findViewById(R.id.car_icon);
            ImageView attn = view.findViewById(R.id.car_attn);
            Glide.with(context).load(tui.icon).into(icon);
            ((TextView) view.findViewById(R.id.car_name)).setText(tui.name);
            ((TextView) view.findViewById(R.id.car_baozhuang)).setText("产品包装:" + tui.baozhuang);
            ((TextView) view.findViewById(R.id.car_price)).setText("¥" + tui.price);
            // The icon reflects tui.attn; this adapter never changes attn.
            attn.setImageResource(tui.attn ? R.mipmap.detail_attnyes : R.mipmap.detail_attno);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.TuiiconDetail(i);
                }
            });
            attn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // newType is the opposite of the current state (true gives 0, false gives 1);
                    // the owner must update the model and redraw.
                    call.AttnClick(i, tui.attn ? 0 : 1);
                }
            });
            view.findViewById(R.id.car_addcar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // i is the index in this row's tuiArray, not a cart position.
                    call.AddcarClick(i);
                }
            });
            return view;
        }
    }
}
