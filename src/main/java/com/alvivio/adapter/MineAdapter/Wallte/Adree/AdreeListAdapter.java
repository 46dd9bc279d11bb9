/*
 * Fills a ListView of saved shipping addresses. Each row shows company, phone, the address with a
 * prefix, a default-address icon, and delete and edit buttons. Taps are not acted on here: they
 * pass through deleteBtn, changeBtn and selecedNomel to the matching Callback method with the row
 * position. The adapter never changes listdata, so any change to the data happens on the
 * Callback's side.
 */
package com.alvivio.adapter.MineAdapter.Wallte.Adree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.bean.AdreeListModel;

import java.util.List;

public class AdreeListAdapter extends BaseAdapter{
    public Context context;
    List<AdreeListModel> listdata;
    private Callback callback;

    /**
     * Each method receives the ListView position of the tapped row.
     */
    public interface Callback{
        void tempRowSelecedData(int position);
        void tempRowDeleteData(int position);
        void tempRowChangeData(int position);
    }

    public AdreeListAdapter(List<AdreeListModel> listdata){
        this.listdata = listdata;
    }
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int i) {
        return listdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderAdreeList holderAdreeList;
        // The holder is reused through the view tag, as with other BaseAdapter rows.
        if (view == null){
            context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.adreelist_item,viewGroup,false);
            holderAdreeList = new HolderAdreeList(view);
            view.setTag(holderAdreeList);
        }else {
            holderAdreeList = (HolderAdreeList) view.getTag();
        }
        holderAdreeList.adree_company.setText(listdata.get(i).company);
        holderAdreeList.adree_phone.setText(listdata.get(i).phone);
        holderAdreeList.adree_adree.setText("收货地址 "+listdata.get(i).adree);
        // seleced equal to 0 shows the unselected icon, and any other value shows the selected
        // one.
        if (listdata.get(i).seleced ==0){
            holderAdreeList.adree_seleced.setImageResource(R.mipmap.pro_noseleced);
        }else {
            holderAdreeList.adree_seleced.setImageResource(R.mipmap.pro_seleced);
        }
        //删除按钮
        holderAdreeList.adree_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBtn(i);
            }
        });
        //编辑按钮
        holderAdreeList.adree_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBtn(i);
            }
        });
        //选中默认地址按钮
        holderAdreeList.adree_seleced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecedNomel(i);
            }
        });
        return view;
    }

    /**
     * These methods are public, so the owning screen can trigger the same callback without a tap.
     */
    public void deleteBtn(int position){
        callback.tempRowDeleteData(position);
    }
    public void changeBtn(int position){
        callback.tempRowChangeData(position);
    }
    public void selecedNomel(int position){
        callback.tempRowSelecedData(position);
    }
    public class HolderAdreeList{
        private TextView adree_company;
        private TextView adree_adree;
        private TextView adree_phone;
        private ImageView adree_seleced;
        private Button adree_delete;
        private Button adree_change;
        public HolderAdreeList(View view){
            AdaptUtil.adapt(view.getContext(),(ViewGroup)view);
            adree_company = view.findViewById(R.id.adree_company);
            adree_adree = view.findViewById(R.id.adree_adree);
            adree_phone = view.findViewById(R.id.adree_phone);
            adree_seleced = view.findViewById(R.id.adree_seleced);
            adree_delete = view.findViewById(R.id.adree_delete);
            adree_change = view.findViewById(R.id.adree_change);
        }
    }
}
