/*
 * Renders a mixed list of MainAllModel sections in a RecyclerView. Each model's type field, from 1
 * to 6, picks both the row layout and the subclass the model is cast to when bound. Types 1 and 2
 * become auto-playing image banners, type 3 a grid of MainClassifyAdapter cells, type 4 a list of
 * MainActivityAdapter images, and types 5 and 6 grids of MainHotAdapter and MainTuiAdapter
 * products. The inner adapters are rebuilt on each bind, and their clicks are relayed to this
 * adapter's Call. After each inner adapter is set, its grid or list height is computed from its
 * children so the whole section is laid out at full size inside the row.
 */
package com.alvivio.adapter.MainAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.MainModel.MainActivityModel;
import com.alvivio.bean.MainModel.MainAllModel;
import com.alvivio.bean.MainModel.MainClassModel;
import com.alvivio.bean.MainModel.MainHotModel;
import com.alvivio.bean.MainModel.MainLunBoOne;
import com.alvivio.bean.MainModel.MainLunBoTwo;
import com.alvivio.bean.MainModel.MainTuiModel;
import com.alvivio.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainRvAdapter extends RecyclerView.Adapter<MainRvAdapter.MainHolder> {
    /**
     * This is the caller's list, read directly by getItemCount, getItemViewType and
     * onBindViewHolder.
     */
    List<MainAllModel> dataArray;
    Context context;

    /**
     * Each of these fields holds the adapter from the most recent bind of its row type, and a
     * later bind of that type replaces it.
     */
    private MainClassifyAdapter class_adapter;
    private MainActivityAdapter activity_adapter;
    private MainHotAdapter hot_adapter;
    private MainTuiAdapter tui_adapter;
    /**
     * Every banner, classify and product relay calls this directly, so it must be set before the
     * user can tap any of them.
     */
    public Call call;

    public void setCall(Call call) {
        this.call = call;
    }
    public MainRvAdapter(List<MainAllModel> dataArray) {
        this.dataArray=dataArray;
    }


    public class MainHolder extends RecyclerView.ViewHolder{

        public MainHolder(@NonNull View itemView) {
            super(itemView);
            // Every section holder runs AdaptUtil.adapt once on its root view when it is created.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
        }
    }

    @NonNull
    @Override
    public MainHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
     // Here i is the view type from getItemViewType, which is the model's type field. For example,
     // a MainHotModel with type 5 inflates main_hot_big into a Main_hot_Holder.
     if (i==1){
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.main_lunbo_one,viewGroup,false);
         return new Main_LunOne_Holder(view);
     }else if(i==2){
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.main_lunbo_two,viewGroup,false);
         return new Main_LunTwo_Holder(view);

     }else if(i==3){
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.main_classify_big,viewGroup,false);
         return new Main_class_Holder(view);

     }else if(i==4){
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.main_activity_big,viewGroup,false);
         return new Main_Activity_Holder(view);

     }else if(i==5){
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.main_hot_big,viewGroup,false);
         return new Main_hot_Holder(view);

     }else if(i==6){
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.main_tui_big,viewGroup,false);
         return new Main_tui_Holder(view);

     }
       // A type outside 1 to 6 has no layout here and gets no holder.
       return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final MainHolder mainHolder, int i) {

        // The casts below depend on each type value always pairing with one subclass: 1 with
        // MainLunBoOne, 2 with MainLunBoTwo, 3 with MainClassModel, 4 with MainActivityModel, 5
        // with MainHotModel and 6 with MainTuiModel.
        final MainAllModel mainAllModel = dataArray.get(i);
        if (mainAllModel.type==1){
           final MainLunBoOne mainLunBo = (MainLunBoOne)mainAllModel;
            Main_LunOne_Holder holder=(Main_LunOne_Holder)mainHolder;
            // URLs are collected in ImageArray order, so the banner position given to
            // OnBannerClick is the same as the ImageArray index passed to LunOneData.
            List image=new ArrayList();
            for ( int m=0;m<mainLunBo.ImageArray.size();m++){
                image.add(mainLunBo.ImageArray.get(m).url);
            }
            holder.banner.setImages(image);
            holder.banner.setImageLoader(new GlideImageLoader());
            holder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int i) {
                     call.LunOneData(i);
                }
            });

            // The banner is started only when it has at least one image, so an empty ImageArray
            // leaves it unstarted.
            if (image.size()!=0){
                holder.banner.start();
            }

        }else if (mainAllModel.type==2){
            final MainLunBoTwo mainLunBo = (MainLunBoTwo)mainAllModel;
            Main_LunTwo_Holder holder=(Main_LunTwo_Holder)mainHolder;
            List image=new ArrayList();
            for ( int m=0;m<mainLunBo.ImageArray.size();m++){
                image.add(mainLunBo.ImageArray.get(m).url);
            }
            holder.banner.setImages(image);
            holder.banner.setImageLoader(new GlideImageLoader());
            holder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int i) {
                    call.LunTwoData(i);
                }
            });
            if (image.size()!=0){
                holder.banner.start();
            }
        }else if (mainAllModel.type==3){

            MainClassModel mainTab= (MainClassModel) mainAllModel;
            Main_class_Holder holder=(Main_class_Holder)mainHolder;
            // A new classify adapter is made on each bind. The cell position it reports is passed
            // on unchanged to ClasstiyIndex.
            class_adapter = new MainClassifyAdapter(mainTab.classifyArray);
            class_adapter.setCall(new MainClassifyAdapter.Call() {
                @Override
                public void tempClasstyIndex(int index) {
                    call.ClasstiyIndex(index);
                }
            });
            holder.gridView.setAdapter(class_adapter);
            class_adapter.notifyDataSetChanged();
            // measureGridView asks the grid's adapter for its item views, so it has to run after
            // setAdapter.
            measureGridView(holder.gridView);
        }else if (mainAllModel.type==4){


            MainActivityModel activity= (MainActivityModel) mainAllModel;
            Main_Activity_Holder holder=(Main_Activity_Holder)mainHolder;
            // Visibility is reset to visible first because holders are reused. Otherwise a title
            // hidden for an empty list would stay hidden when the holder is bound to a list that
            // has entries.
            holder.activity_image_title.setVisibility(View.VISIBLE);
            if (activity.ImageaArray.size()==0){
                holder.activity_image_title.setVisibility(View.GONE);
            }
            activity_adapter = new MainActivityAdapter(activity.ImageaArray);
            holder.listView.setAdapter(activity_adapter);
            activity_adapter.notifyDataSetChanged();
            // The list height is set to the full height of its rows, so every activity image shows
            // inside this row.
            measureListView(holder.listView);

        }else if (mainAllModel.type==5){

            final MainHotModel hot= (MainHotModel) mainAllModel;
            Main_hot_Holder holder=(Main_hot_Holder)mainHolder;
            hot_adapter = new MainHotAdapter(hot.hotArray);
            hot_adapter.setCall(new MainHotAdapter.Call() {
                @Override
                public void AttnClick(int index,int type) {

                    // Hot product callbacks pass 4 as the parent index, and the type 6 grid below
                    // passes 5, so the host can tell which grid an index belongs to.
                    call.attnBtn(4,index,type);

                }
                @Override
                public void AddCarClick(int index) {
                    call.addcarBtn(4,index);

                }

                @Override
                public void iconDetailHot(int index) {
                    call.iconDetail(4,index);

                }
            });
            holder.gridView.setAdapter(hot_adapter);
            hot_adapter.notifyDataSetChanged();
            measureGridView(holder.gridView);


        }else if (mainAllModel.type==6){

            final MainTuiModel tui= (MainTuiModel) mainAllModel;
            Main_tui_Holder holder=(Main_tui_Holder)mainHolder;
            tui_adapter = new MainTuiAdapter(tui.TuiArray);
            tui_adapter.setCall(new MainTuiAdapter.Call() {
                @Override
                public void AttnClick(int index,int type) {

                    // Recommended grid relays pass 5 as the parent index, with index being the
                    // position inside tui.TuiArray.
                    call.attnBtn(5,index,type);
                }
                @Override
                public void AddCarClick(int index) {
                    call.addcarBtn(5,index);

                }

                @Override
                public void iconDetail(int index) {
                    call.iconDetail(5,index);

                }
            });
            holder.gridView.setAdapter(tui_adapter);
            tui_adapter.notifyDataSetChanged();
            measureGridView(holder.gridView);

        }

    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here is the i that onCreateViewHolder receives to choose a layout.
        return dataArray.get(position).type;
    }
   /**
    * The banner transition, autoplay and 2500 millisecond page delay are set once when the holder
    * is created. Binding only sets the images, the loader and the click listener.
    */
   public class Main_LunOne_Holder extends MainHolder{

        private Banner banner;
        public Main_LunOne_Holder(@NonNull View view) {
            super(view);
            this.banner=view.findViewById(R.id.banner_id);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(2500);
        }
    }
   public class Main_LunTwo_Holder extends MainHolder{

        private Banner banner;
        public Main_LunTwo_Holder(@NonNull View view) {
            super(view);
            this.banner=view.findViewById(R.id.banner_id);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            banner.setDelayTime(2500);
        }
    }
   /**
    * Holds the MyGridView whose height measureGridView sets on each bind.
    */
   public class Main_class_Holder extends MainHolder{
        private MyGridView gridView;

        public Main_class_Holder(@NonNull View view) {
            super(view);
            gridView=view.findViewById(R.id.classify_gird);
        }
    }
    public class Main_Activity_Holder extends MainHolder{
        private ImageView activity_image_title;
        private ListView listView;
        public Main_Activity_Holder(@NonNull View view) {
            super(view);
            activity_image_title=view.findViewById(R.id.activity_image_title);
            listView=view.findViewById(R.id.main_activity_list);
        }
    }
    public class Main_hot_Holder extends MainHolder{
        private GridView gridView;
        public Main_hot_Holder(@NonNull View itemView) {
            super(itemView);
            gridView=itemView.findViewById(R.id.main_hot_grid);
        }
    }
    public class Main_tui_Holder extends MainHolder{
        private GridView gridView;
        public Main_tui_Holder(@NonNull View itemView) {
            super(itemView);
            gridView=itemView.findViewById(R.id.main_tui_grid);
        }
    }
    /**
     * Every banner uses this loader. Each path is one url from a banner model's ImageArray, and
     * Glide loads it into the banner's page view.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Sets the grid's height to the sum of one measured item per row. For example, 7 items in 3
     * columns measure items 0, 3 and 6 and add those three heights. If reflection or measuring
     * throws, the exception is printed and the height is left unchanged.
     */
    private static void measureGridView(GridView gridView) {
        try {
            //通过反射读取GridView设置的列数，每行只测量一个子项的高度
            Field mRequestedNumColumns = GridView.class.getDeclaredField("mRequestedNumColumns");
            mRequestedNumColumns.setAccessible(true);
            int mColumnCount = Integer.parseInt(mRequestedNumColumns.get(gridView).toString());
            mRequestedNumColumns.setAccessible(false);

            ListAdapter listAdapter = gridView.getAdapter();
            int totalHeight = 0;
            // Stepping by the column count measures only the first cell of each row, which assumes
            // that every cell in a row has that cell's height.
            for (int i = 0;i <listAdapter.getCount();i=i+mColumnCount){
                View listItem = listAdapter.getView(i, null, gridView);
                // A spec of 0 is MeasureSpec.UNSPECIFIED, so each item reports its natural size
                // without a parent limit.
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight ;

            gridView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the list's height to its rows plus the dividers between them. For example, 3 rows of
     * 120 px with a 2 px divider give 360 + 2 × 2 = 364. Every row is measured because rows may
     * differ in height. Any exception is printed and the height is left as it was.
     */
    private static void measureListView(ListView listView) {
       try {
           //获取ListView对应的Adapter
           ListAdapter listAdapter = listView.getAdapter();

           //listAdapter.getCount()返回数据项的数目
           int totalHeight = 0;
           for (int i = 0; i < listAdapter.getCount(); i++) {
               //获取ListView的每一个子项
               View listItem = listAdapter.getView(i, null, listView);
               listItem.measure(0,0);
               //获取子项的高度
               totalHeight += listItem.getMeasuredHeight();
           }

           // With zero items there is no divider, so the height stays 0.
           ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();


           //listView.getDividerHeight()获取子项间分隔符占用的高度
           //params.height最后得到整个ListView完整显示需要的高度
           layoutParams.height = totalHeight
                   + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
           listView.setLayoutParams(layoutParams);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * The host implements these methods. Each index is a position within a section's own data, and
     * parentInex or parentIndex is 4 for the hot grid and 5 for the recommended grid.
     */
    public interface Call{
        void LunOneData(int index);
        void LunTwoData(int index);
        void ClasstiyIndex(int index);
        void attnBtn(int parentInex,int index,int type);
        void addcarBtn(int parentInex,int index);
        void iconDetail(int parentIndex,int index);
    }

}
