/*
 * Renders a product detail page as one RecyclerView whose rows are DetailBigModel objects. Each
 * model's type value chooses both the layout inflated in onCreateViewHolder and the branch in
 * onBindViewHolder that casts the model to its matching bean class. Gift lists, specs, review
 * images, recommendations and picture lists are shown through nested ListView or GridView
 * adapters, each resized to its full content height so the outer list does the scrolling. The
 * purchase quantity, the Context captured while inflating, and the Call listener are shared
 * adapter state. User actions are reported to the host through Call.
 */
package com.alvivio.adapter.DetailAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.DetailModel.DetailBigModel;
import com.alvivio.bean.DetailModel.detail_evaluate_item;
import com.alvivio.bean.DetailModel.detail_image_item;
import com.alvivio.bean.DetailModel.detail_info_item;
import com.alvivio.bean.DetailModel.detail_manjian_item;
import com.alvivio.bean.DetailModel.detail_recommend_item;
import com.alvivio.bean.DetailModel.detail_seleced_item;
import com.alvivio.bean.DetailModel.detail_standard_item;
import com.alvivio.bean.DetailModel.detail_tupian_item;
import com.alvivio.bean.DetailModel.detail_zenglist_item;
import com.alvivio.view.MyListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Pattern;

public class DetailBigRvAdapter extends RecyclerView.Adapter<DetailBigRvAdapter.DetailHolderAll> {

    /**
     * Purchase quantity for the whole adapter, shared by every quantity row. The plus, minus and
     * dialog handlers read and write it, and it starts at 1.
     */
    public int num = 1;
    /**
     * Row models in display order. Each element's type must match its concrete bean class, for
     * example type 4 must be a detail_standard_item, or the cast in onBindViewHolder throws.
     */
    List<DetailBigModel> dataArray;
    /**
     * Taken from the parent on every inflate, so it is set before any bind. Glide, the toasts and
     * the quantity dialog use it.
     */
    Context context;

    /**
     * Must be called before the user can tap the selected-spec row, the all-reviews button or a
     * recommendation icon, because those handlers call through this field.
     */
    public void setCall(Call call) {
        this.call = call;
    }

    Call call;

    public DetailBigRvAdapter(List<DetailBigModel> dataArray) {
        this.dataArray = dataArray;
    }


    @NonNull
    @Override
    public DetailHolderAll onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is the model's type (see getItemViewType). Values 0 to 7, 10 and 88 each
        // inflate their own layout into the matching holder subclass.
        if (i == 0) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_banner_item, viewGroup, false);
            return new BannerHolder(view);

        } else if (i == 1) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_info_item, viewGroup, false);
            return new InfoHolder(view);
        } else if (i == 2) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_zeng_item, viewGroup, false);
            return new ZengHolder(view);
        } else if (i == 3) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_seleced_item, viewGroup, false);
            return new SelecedHolder(view);
        } else if (i == 4) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_standard_item, viewGroup, false);
            return new StandardHolder(view);
        } else if (i == 5) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_evaluate_item, viewGroup, false);
            return new EvaluateHolder(view);
        } else if (i == 6) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_recommend_item, viewGroup, false);
            return new TuiHolder(view);
        } else if (i == 7) {
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_image_item, viewGroup, false);
            return new ImageHolder(view);
        }else if(i == 10){
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_manjian, viewGroup, false);
            return new ManjianHolder(view);
        }else if(i == 88){
            context = viewGroup.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.detail_xiangou_item, viewGroup, false);
            return new XiangouHolder(view);
        }
        // Any other type value reaches here, and no holder is built for it.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolderAll detailHolderAll, final int i) {
        // The same type chain as onCreateViewHolder picks the cast, so the model and holder
        // classes always line up for a given position.
        DetailBigModel tempModel = dataArray.get(i);
        if (tempModel.type == 0) {
            detail_tupian_item aitem = (detail_tupian_item) tempModel;
            BannerHolder bannerHolder = (BannerHolder) detailHolderAll;
            // Uses the Context captured in onCreateViewHolder, which RecyclerView always calls
            // before binding a holder.
            Glide.with(context).load(aitem.image).into(bannerHolder.detail_banner);
        } else if (tempModel.type == 1) {
            detail_info_item aitem = (detail_info_item) tempModel;
            InfoHolder infoHolder = (InfoHolder) detailHolderAll;
            infoHolder.price.setText("¥" + aitem.price);
            infoHolder.name.setText(aitem.name);
            infoHolder.num.setText("已售: " + aitem.num);
        } else if (tempModel.type == 2) {
            detail_zenglist_item aitem = (detail_zenglist_item) tempModel;
            ZengHolder zengHolder = (ZengHolder) detailHolderAll;
            // A fresh small adapter is made on every bind. The field only keeps the most recently
            // bound one.
            smallAdapter = new DetailZengSmallAdapter(aitem.textList);
            zengHolder.listView.setAdapter(smallAdapter);
            smallAdapter.notifyDataSetChanged();
            // Must run after setAdapter. The nested list is sized from its adapter's items, so it
            // shows every gift line without scrolling inside the RecyclerView.
            measureListView(zengHolder.listView);
        } else if (tempModel.type == 3) {
            final detail_seleced_item aitem = (detail_seleced_item) tempModel;
            final SelecedHolder selecedHolder = (SelecedHolder) detailHolderAll;
            selecedHolder.seleceddata.setText(aitem.selecedend);
            // Listeners are attached again on each bind, replacing those from a previous binding
            // of the same recycled holder.
            selecedHolder.detail_yixuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    call.EndSeleced();
                }
            });
            selecedHolder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Increments the shared counter with no upper bound here. Only the input
                    // dialog enforces the 999 limit.
                    num += 1;
                    String data = String.valueOf(num);
                    selecedHolder.num.setText(data);
                }
            });
            selecedHolder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refuses to go below 1. With num at 1 it only shows a toast, and with num at
                    // 3 it becomes 2.
                    if (num < 2) {
                        Toast.makeText(context, "请输入正确数量", Toast.LENGTH_SHORT).show();
                    } else {
                        num -= 1;
                        String data = String.valueOf(num);
                        selecedHolder.num.setText(data);
                    }
                }
            });
            selecedHolder.num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens an input dialog whose confirm button validates the text before it
                    // replaces the shared quantity.
                    final MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(context).builder()
                            .setTitle("编辑数量")
                            .setEditText("请输入您要购买的数量...");
                    myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String mResult = myAlertInputDialog.getResult();
                            // The pattern admits a leading sign and any number of digits; read as a
                            // double, even very long input parses, so the range check below sees
                            // every value.
                            if (isInteger(mResult)) {
                                double temp = Double.parseDouble(mResult);
                                // Accepts 1 to 998 after parsing. "999" and "0" are rejected, "-5"
                                // passes the pattern but fails here, and "42" sets num to 42.
                                if (temp < 999&&temp>0) {
                                    // The text view shows the raw input, so "007" is displayed as
                                    // typed while num becomes 7.
                                    num = (int) temp;
                                    selecedHolder.num.setText(mResult);
                                } else {
                                    Toast.makeText(context, "数量不应超过999，且大于0", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes whether the input was accepted or not.
                            myAlertInputDialog.dismiss();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myAlertInputDialog.dismiss();
                        }
                    });
                    myAlertInputDialog.show();
                }
            });
            selecedHolder.seleceddata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else if (tempModel.type == 4) {
            detail_standard_item aitem = (detail_standard_item) tempModel;
            StandardHolder standardHolder = (StandardHolder) detailHolderAll;
            standardSmallAdapter = new DetailStandardSmallAdapter(aitem.textArray);
            standardHolder.listView.setAdapter(standardSmallAdapter);
            standardSmallAdapter.notifyDataSetChanged();
            // Sizes the spec list to its full height, the same way as the gift list.
            measureListView(standardHolder.listView);
        } else if (tempModel.type == 5) {
            detail_evaluate_item aitem = (detail_evaluate_item) tempModel;
            EvaluateHolder evaluateHolder = (EvaluateHolder) detailHolderAll;
            evaluateHolder.all_num.setText("商品评价(" + aitem.all_num + ")");
            evaluateHolder.time_guige.setText(aitem.time + "       " + aitem.guige);
            evaluateHolder.detail.setText(aitem.detail);
            evaluateHolder.name.setText(aitem.name);
            // Maps the string rating "1" to "5" to a star image. Any other value, including a
            // number outside that range, leaves the image unchanged.
            if (aitem.level.equals("1")) {
                evaluateHolder.level.setImageResource(R.mipmap.xiaoxing1);
            } else if (aitem.level.equals("2")) {
                evaluateHolder.level.setImageResource(R.mipmap.xiaoxing2);
            } else if (aitem.level.equals("3")) {
                evaluateHolder.level.setImageResource(R.mipmap.xiaoxing3);
            } else if (aitem.level.equals("4")) {
                evaluateHolder.level.setImageResource(R.mipmap.xiaoxing4);
            } else if (aitem.level.equals("5")) {
                evaluateHolder.level.setImageResource(R.mipmap.xiaoxing5);
            }
            Glide.with(context).load(aitem.icon).into(evaluateHolder.icon);
            evaluateHolder.all_eva.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Host callback for opening the full review list, requiring setCall first.
                    call.allEvaClick();
                }
            });
            // The image grid gets an adapter and is resized only when the review has at least one
            // image. An empty list leaves the grid untouched.
            if (aitem.iamgeArray.size() > 0) {
                evaluateSmallAdapter = new DetailEvaluateSmallAdapter(aitem.iamgeArray);
                evaluateHolder.pingjia_grid.setAdapter(evaluateSmallAdapter);
                evaluateSmallAdapter.notifyDataSetChanged();
                measureGridView(evaluateHolder.pingjia_grid);
            }

        } else if (tempModel.type == 6) {
            detail_recommend_item aitem = (detail_recommend_item) tempModel;
            TuiHolder tuiHolder = (TuiHolder) detailHolderAll;
            recommendSmallAdapter = new DetailRecommendSmallAdapter(aitem.shopArray);
            // Bridges the nested recommendation adapter's callbacks to this adapter's Call,
            // passing the grid position and state through unchanged.
            recommendSmallAdapter.setCall(new DetailRecommendSmallAdapter.Call() {
                @Override
                public void AddCarData(int i) {
                    call.AddcarClick(i);
                }

                @Override
                public void AttnData(int i, int state) {
                    call.AttnClick(i,state);
                }

                @Override
                public void iconDetailData(int i) {
                    call.iconDetail(i);
                }
            });
            tuiHolder.gridView.setAdapter(recommendSmallAdapter);
            recommendSmallAdapter.notifyDataSetChanged();
            // Grid height is set to the sum of one item per row, so all recommendations are
            // visible without inner scrolling.
            measureGridView(tuiHolder.gridView);
        } else if (tempModel.type != 88 && tempModel.type != 10) {
            detail_image_item aitem = (detail_image_item) tempModel;
            ImageHolder imageHolder = (ImageHolder) detailHolderAll;
            imageSmallAdapter = new DetailImageSmallAdapter(aitem.imageStr);
            imageHolder.listView.setAdapter(imageSmallAdapter);
            imageSmallAdapter.notifyDataSetChanged();
            measureListView(imageHolder.listView);
        }else if(tempModel.type == 88){

        }else if(tempModel.type == 10){
            detail_manjian_item aitem = (detail_manjian_item) tempModel;
            ManjianHolder manjianHolder = (ManjianHolder) detailHolderAll;

            // For man_num 3 and jian_price 5 the text reads "该商品满3件, 每件可减5元!".
            manjianHolder.text.setText("该商品满"+aitem.man_num+"件, 每件可减"+aitem.jian_price+"元!");
        }
    }
    /*
   详情
    */

    public class DetailHolderAll extends RecyclerView.ViewHolder {
        public DetailHolderAll(@NonNull View itemView) {
            super(itemView);
            // Every holder subclass passes its inflated root through AdaptUtil.adapt exactly once,
            // when the holder is created.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);

        }
    }

    /*
    BANNER
     */
    public class BannerHolder extends DetailHolderAll {
        private ImageView detail_banner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            detail_banner = itemView.findViewById(R.id.detail_banner);
        }
    }

    /**
     * Holds the spec adapter from the most recent type 4 bind.
     */
    private DetailStandardSmallAdapter standardSmallAdapter;

    public class StandardHolder extends DetailHolderAll {
        private MyListView listView;

        public StandardHolder(@NonNull View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.list_view);
        }
    }

    /*
   图片咨询
    */
    private DetailImageSmallAdapter imageSmallAdapter;

    public class ImageHolder extends DetailHolderAll {
        private ListView listView;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.image_listview);
        }
    }


    /*
    InFo
     */
    public class InfoHolder extends DetailHolderAll {
        private TextView name, price, num;

        public InfoHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.detail_name);
            price = itemView.findViewById(R.id.detail_price);
            num = itemView.findViewById(R.id.detail_num);

        }
    }
    /*
    满件
     */
    public class ManjianHolder extends DetailHolderAll{
        private TextView text;
        public ManjianHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.detail_text);
        }
    }
    /*
    限购
     */
    public class XiangouHolder extends DetailHolderAll{
        private TextView text;
        public XiangouHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /*
    赠送
     */
    private DetailZengSmallAdapter smallAdapter;

    public class ZengHolder extends DetailHolderAll {
        private ListView listView;

        public ZengHolder(@NonNull View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.detail_listview);

        }
    }
    /*
    选择商品颜色
     */

    public class SelecedHolder extends DetailHolderAll {
        private TextView seleceddata, jian, jia, num;
        private LinearLayout detail_yixuan;

        public SelecedHolder(@NonNull View itemView) {
            super(itemView);
            seleceddata = itemView.findViewById(R.id.detail_seleceddata);
            jian = itemView.findViewById(R.id.num_jian);
            jia = itemView.findViewById(R.id.num_jia);
            num = itemView.findViewById(R.id.num_num);
            detail_yixuan = itemView.findViewById(R.id.detail_yixuan);
        }
    }
    /*
    评价
     */
    private DetailEvaluateSmallAdapter evaluateSmallAdapter;

    public class EvaluateHolder extends DetailHolderAll {
        private ImageView level;
        private TextView all_num, name, time_guige, detail;
        private ImageView icon, all_eva;
        private GridView pingjia_grid;

        public EvaluateHolder(@NonNull View itemView) {
            super(itemView);
            level = itemView.findViewById(R.id.detail_level1);
            pingjia_grid = itemView.findViewById(R.id.pingjia_grid);
            all_eva = itemView.findViewById(R.id.all_eva);
            all_num = itemView.findViewById(R.id.pingjia_allnum);
            name = itemView.findViewById(R.id.pingjia_name);
            icon = itemView.findViewById(R.id.pingjia_icon);
            detail = itemView.findViewById(R.id.pingjia_detail);
            time_guige = itemView.findViewById(R.id.pingjia_time);
        }
    }
    /*
    推荐商品
     */
    private DetailRecommendSmallAdapter recommendSmallAdapter;

    public class TuiHolder extends DetailHolderAll {
        private GridView gridView;

        public TuiHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.detail_gridview);
        }
    }

    @Override
    public int getItemCount() {
        // One row per model, so the row count follows dataArray's size directly.
        return dataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's own type code, which is how the type checks in onCreateViewHolder
        // and onBindViewHolder see the same value for a position.
        return dataArray.get(position).type;
    }

    private static void measureGridView(GridView gridView) {
        try {
            // Reads GridView's private requested column count by reflection. If the field cannot
            // be found or read, the catch below only prints the error and the grid keeps its old
            // height.
            Field numColumns = GridView.class.getDeclaredField("mRequestedNumColumns");
            numColumns.setAccessible(true);
            int mRequestedNumColumns = Integer.parseInt(numColumns.get(gridView).toString());
            numColumns.setAccessible(false);
            ListAdapter adapter = gridView.getAdapter();
            int totalHeight = 0;
            // Measures only the first item of each row. For example, 7 items in 3 columns visit
            // indices 0, 3 and 6, giving three row heights. Vertical spacing between rows is not
            // added.
            for (int i = 0, len = adapter.getCount(); i < len; i += mRequestedNumColumns) {// len = count of
                // youradapter
                View listItem = adapter.getView(i, null, gridView);
                // A 0 measure spec is UNSPECIFIED with size 0, so each item reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();// item height
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // Fixes the grid to exactly the content height so the parent scroll container lays it
            // out in full.
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void measureListView(ListView listView) {
        try {
            ListAdapter adapter = listView.getAdapter();
            int totalHeight = 0;
            // Every item is created fresh through getView with no recycled view, measured at
            // natural size, and its height summed.
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);

                // 计算子项View的宽高
                listItem.measure(0, 0);

                // 计算所有子项的高度和
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();

            // listView.getDividerHeight()获取子项间分隔符的高度
            // params.height设置ListView完全显示需要的高度
            params.height = totalHeight + (listView.getDividerHeight() * (
                    adapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isInteger(String str) {
        // Matches an optional single + or - followed by one or more digits over the whole string.
        // "+12" and "-3" match, while "1.5", " 7" and "" do not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * Callbacks the hosting screen implements. The position arguments are indexes into the
     * recommendation grid's list.
     */
    public interface Call {
        void EndSeleced();
        /*
        加入购物车btn
         */
        void AddcarClick(int i);
        /*
        关注btn
         */
        void AttnClick(int i,int state);
        /*
        商品详情跳转
         */
        void iconDetail(int i);

        void allEvaClick();
    }
}
