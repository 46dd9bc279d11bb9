/*
 * Shows a list of KefuList_Model items in a ListView, using each item's rowType to pick one of
 * three row layouts: a header with a text, an entry with a title and a Glide-loaded icon, or a row
 * with a button. Each new row view is inflated once and gets a holder stored in its tag, and later
 * calls reuse that holder when the ListView hands the view back. The button only forwards its
 * click through the Call set with setCall, which must be set before the first click.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Kefu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MineModel.KefuList_Model;

import java.util.List;

public class KefuListAdapter extends BaseAdapter {//客服列表适配器
    /**
     * Kept by reference and read on every getCount and getView call, so changes show up once the
     * list is notified.
     */
    List<KefuList_Model> dataArray;
    /**
     * Set from the parent whenever a row is inflated; the reuse branch's Glide call depends on an
     * earlier inflation having set it.
     */
    Context context;
    /**
     * Gets the button clicks from type-2 rows; it stays null until setCall is called.
     */
    public Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public KefuListAdapter(List<KefuList_Model> dataArray) {
        this.dataArray = dataArray;

    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public int getViewTypeCount() {
        // With three types, every item's rowType must be 0, 1 or 2, because the ListView keeps
        // recycled views per type index.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the model, so a recycled convertView always comes from the
        // same layout and the holder casts below match it.
        return dataArray.get(position).rowType;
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
        int temprowType = getItemViewType(position);
        if (convertView == null) {
            if (temprowType == 0) {
                context = parent.getContext();
                convertView = LayoutInflater.from(context).inflate(R.layout.kefu_list_head, parent, false);
                HolderTitle holder = new HolderTitle(convertView);
                convertView.setTag(holder);
                holder.title.setText(dataArray.get(position).title);
            } else if (temprowType == 1) {
                context = parent.getContext();
                convertView = LayoutInflater.from(context).inflate(R.layout.kefu_list_nomal, parent, false);
                HolderNomel holderNomel = new HolderNomel(convertView);
                convertView.setTag(holderNomel);
                // The item at index 1 shows a fixed label, while other type-1 items show name and
                // time, e.g. name "A" and time "9:00" give "A(9:00)".
                if (position == 1) {
                    holderNomel.title.setText("我的专属客服");
                    Glide.with(context).load(dataArray.get(position).icon).into(holderNomel.icon);
                } else {
                    holderNomel.title.setText(dataArray.get(position).name + "(" + dataArray.get(position).time + ")");
                    Glide.with(context).load(dataArray.get(position).icon).into(holderNomel.icon);
                }

            } else {
                context = parent.getContext();
                convertView = LayoutInflater.from(context).inflate(R.layout.kefu_vip_item, parent, false);
                HolderNovip holderNovip = new HolderNovip(convertView);
                convertView.setTag(holderNovip);
                // The listener is attached only on inflation and passes no position, so a reused
                // button row needs no new listener.
                holderNovip.open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call.temprowIndex();
                    }
                });
            }
        } else {
            if (temprowType == 0) {

                HolderTitle holderTitle = (HolderTitle) convertView.getTag();
                holderTitle.title.setText(dataArray.get(position).title);

            } else if (temprowType == 1) {
                HolderNomel holderNomel = (HolderNomel) convertView.getTag();
                // A reused row is bound to this position as a new one is above.
                if (position == 1) {
                    holderNomel.title.setText("我的专属客服");
                } else {
                    holderNomel.title.setText(dataArray.get(position).name + "(" + dataArray.get(position).time + ")");
                }
                Glide.with(context).load(dataArray.get(position).icon).into(holderNomel.icon);

            } else {
                // Type-2 rows bind no item data, so a reused one is returned unchanged.
                HolderNovip holderNovip = (HolderNovip) convertView.getTag();
            }

        }
        return convertView;
    }

    /**
     * Holder for the button row; each holder runs AdaptUtil.adapt on the inflated root before
     * looking up child views.
     */
    public class HolderNovip {
        private Button open;

        public HolderNovip(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            open = view.findViewById(R.id.kefu_open);
        }
    }

    public class HolderNomel {
        private TextView title;
        private ImageView icon;

        public HolderNomel(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            title = view.findViewById(R.id.kefu_name);
            icon = view.findViewById(R.id.ke_icon);//头像
        }
    }

    public class HolderTitle {
        private TextView title;

        public HolderTitle(View view) {
            AdaptUtil.adapt(view.getContext(), (ViewGroup) view);
            title = view.findViewById(R.id.kefu_headtext);
        }

    }

    /**
     * Implemented by the owner to react to the button; it receives no row index.
     */
    public interface Call {
        void temprowIndex();
    }
}
