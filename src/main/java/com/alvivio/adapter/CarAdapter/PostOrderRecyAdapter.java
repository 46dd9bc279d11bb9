/*
 * Adapter for a mixed list of order-confirmation rows, where each model's type field picks both
 * the layout and the holder subclass. Type 1 is a product, 2 an address, 3 a hongbao row, 4 and 11
 * a text/data pair, 5 a note input, and any other value a plain line layout. onBindViewHolder
 * casts both model and holder by that same type, so a model's runtime class has to match its type
 * value. Taps on the address and hongbao rows go out through the Call interface set with setCall.
 * The note EditText is stored in the public beizhu field, which the host can read.
 */
package com.alvivio.adapter.CarAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.CarModel.PostOrderAdreeModel;
import com.alvivio.bean.CarModel.PostOrderBigModel;
import com.alvivio.bean.CarModel.PostOrderNomelModel;
import com.alvivio.bean.CarModel.PostOrderShopModel;

import java.util.List;

public class PostOrderRecyAdapter extends RecyclerView.Adapter<PostOrderRecyAdapter.PostOrderHolder> {
    /**
     * Set from the parent in every onCreateViewHolder branch and used later by Glide in
     * onBindViewHolder; this works because RecyclerView always creates a holder before binding it.
     */
    Context context;
    List<PostOrderBigModel> dataArray;
    private CarZengAdapater adapater;
    /**
     * Assigned by each PostXuanHoderl constructor, so it holds the EditText of the most recently
     * created type-5 holder and stays null until one exists.
     */
    public EditText beizhu;
    public String beiStr;
    public void setCall(Call call) {
        this.call = call;
    }

    Call call;

    /**
     * Implemented by the host: selecedhongbao fires when a type-3 row is tapped, selecedAdree when
     * a type-2 address row is tapped.
     */
    public  interface Call{
        void selecedhongbao();
        void selecedAdree();
    }
    /**
     * The list is stored as given, not copied, so the caller's later changes appear after a
     * RecyclerView notify call.
     */
    public PostOrderRecyAdapter(List<PostOrderBigModel> dataArray) {
        this.dataArray = dataArray;

    }

    @Override
    public int getItemViewType(int position) {
        // The model's own type becomes the view type, so the values tested in onCreateViewHolder
        // and onBindViewHolder must match what the models carry.
        return dataArray.get(position).type;
    }

    @NonNull
    @Override
    public PostOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==1){
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.post_shop_item,parent,false);
            return new PostShopHoderl(view);
        }else if(viewType == 2){
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.post_adree_item,parent,false);
            return new  PostAdreeHoderl(view);
        }else if(viewType ==3){
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.post_hongbao_item,parent,false);
            return new PostHongbaoHoderl(view);
        }else if(viewType==4 || viewType == 11){
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.post_nomel_item,parent,false);
            return new PostNomelHoderl(view);
        }else if(viewType==5){
            View view;
            context = parent.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.post_beizhu_item,parent,false);
            return new PostXuanHoderl(view);
        }
        // Fallback for any unlisted type, for example 0 or 6: a line layout in the base holder,
        // which onBindViewHolder leaves unbound.
        View view;
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.post_line_item,parent,false);
        return new  PostOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostOrderHolder holder, int position) {
        // Each branch casts the model and holder for its type; a type-1 model that is not a
        // PostOrderShopModel, or a type 3, 4 or 11 model that is not a PostOrderNomelModel, throws
        // ClassCastException.
        PostOrderBigModel model = dataArray.get(position);
        if(model.type == 1){
            PostOrderShopModel model1 = (PostOrderShopModel) model;
            PostShopHoderl holderl = (PostShopHoderl) holder;
            holderl.name.setText(model1.name);
            holderl.chicun.setText(model1.chicun);
            holderl.baozhuang.setText(model1.baozhuang);
            holderl.num.setText(model1.num);
            Glide.with(context).load(model1.icon).into(holderl.icon);
            // te_goods_type 2 shows the tejia badge with zuheprice, and any other value hides it
            // and shows price; both branches set visibility because a recycled holder may keep the
            // previous row's state.
            if(model1.te_goods_type==2){
                holderl.tejiaImage.setVisibility(View.VISIBLE);
                holderl.price.setText(model1.zuheprice);
            }else{
                holderl.tejiaImage.setVisibility(View.GONE);
                holderl.price.setText(model1.price);
            }
            // The manjian row shows only when activity_id equals "3"; null or any other id hides
            // it, and the null check comes first so equals is never called on null.
            if(model1.activity_id!=null) {
                if(model1.activity_id.equals("3")){
                    holderl.manjian_cell.setVisibility(View.VISIBLE);
                    // isman 1 picks the "already reached" wording, any other value the "can
                    // reduce" wording; with man_num 3 and jian_price 2, both texts state the
                    // 3-item threshold and the 2 per-item reduction.
                    if(model1.isman==1){
                        holderl.manjian_price.setText("该商品已购满"+model1.man_num+"件,每件已减"+model1.jian_price+"元哦!");
                    }else {
                        holderl.manjian_price.setText("该商品购满"+model1.man_num+"件,每件可减"+model1.jian_price+"元!");
                    }
                }else {
                    holderl.manjian_cell.setVisibility(View.GONE);
                }
            }else {
                holderl.manjian_cell.setVisibility(View.GONE);
            }
        }else  if(model.type == 2){
              PostOrderAdreeModel model1 = (PostOrderAdreeModel) model;
              PostAdreeHoderl holderl = (PostAdreeHoderl) holder;
              holderl.phone.setText(model1.phone);
              holderl.company.setText(model1.conmpany);
              holderl.adree.setText(model1.adree);
              // A new listener is attached on every bind; setCall must run before any tap,
              // otherwise call is null when clicked.
              holderl.adree_row.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      call.selecedAdree();
                  }
              });
        } else  if(model.type == 3) {
            // Only the data field of the model is shown here; the row's label comes from the
            // layout.
            PostOrderNomelModel model1 = (PostOrderNomelModel) model;
            PostHongbaoHoderl holderl = (PostHongbaoHoderl) holder;
            holderl.data.setText(model1.data);
            holderl.hongbao_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.selecedhongbao();
                }
            });
        }else  if(model.type == 4 || model.type==11){
            PostOrderNomelModel model1 = (PostOrderNomelModel) model;
            PostNomelHoderl holderl = (PostNomelHoderl) holder;
            holderl.text.setText(model1.text);
            holderl.data.setText(model1.data);
        }else  if(model.type == 5){
            PostXuanHoderl holderl = (PostXuanHoderl) holder;

        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }
    public class PostOrderHolder extends RecyclerView.ViewHolder {
        public PostOrderHolder(@NonNull View itemView) {
            super(itemView);
            // Every subclass calls this constructor, so AdaptUtil.adapt runs on each row; the cast
            // requires every layout root to be a ViewGroup.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
        }
    }
    public class PostXuanHoderl extends PostOrderHolder {

        public PostXuanHoderl(@NonNull View itemView) {
            super(itemView);
            // Writes the adapter-level field rather than a holder field, replacing any earlier
            // note EditText.
            beizhu = itemView.findViewById(R.id.beizhu_xuantian);
        }
    }
    public class PostNomelHoderl extends PostOrderHolder {
        private TextView text;
        private TextView data;
        public PostNomelHoderl(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.nomel_text);
            data = itemView.findViewById(R.id.nomel_data);
        }
    }
    public class PostHongbaoHoderl extends PostOrderHolder {
        private TextView data;
        private LinearLayout hongbao_row;
        public PostHongbaoHoderl(@NonNull View itemView) {
            super(itemView);
            data = itemView.findViewById(R.id.hongbao_data);
            hongbao_row = itemView.findViewById(R.id.hongbao_row);

        }
    }
    public class PostShopHoderl extends PostOrderHolder {
        private ImageView icon;
        private  TextView name;
        private  TextView baozhuang;
        private  TextView chicun;
        private TextView price;
        private TextView num;
        private ListView zengList;
        private LinearLayout manjian_cell;
        private ImageView manjian_logo;
        private  TextView manjian_price;
        private ImageView tejiaImage;
        public PostShopHoderl(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView3);
            name = itemView.findViewById(R.id.list_name);
            baozhuang = itemView.findViewById(R.id.list_baozhuang);
            chicun = itemView.findViewById(R.id.list_chicun);
            price = itemView.findViewById(R.id.list_price);
            num = itemView.findViewById(R.id.list_num);
            zengList = itemView.findViewById(R.id.post_zeng_recy);
            manjian_cell = itemView.findViewById(R.id.manjian_cell);
            manjian_logo = itemView.findViewById(R.id.manjian_logo);
            manjian_price = itemView.findViewById(R.id.manjian_text);
            tejiaImage = itemView.findViewById(R.id.tejiaImage);
        }
    }
    public class PostAdreeHoderl extends PostOrderHolder {
        private TextView company;
        private TextView adree;
        private TextView phone;
        private LinearLayout adree_row;
        public PostAdreeHoderl(@NonNull View itemView) {
            super(itemView);
            company = itemView.findViewById(R.id.post_company);
            adree = itemView.findViewById(R.id.post_adree);
            phone = itemView.findViewById(R.id.post_phone);
            adree_row = itemView.findViewById(R.id.adree_row);
        }
    }
}
