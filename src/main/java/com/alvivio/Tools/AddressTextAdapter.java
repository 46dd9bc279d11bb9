/*
 * Feeds a list of strings to a kankan wheel widget. The superclass inflates R.layout.item_address
 * for each row and fills the R.id.tempValue text view with getItemText, while getItemsCount bounds
 * the wheel. The list is kept by reference, so later changes to it show up in what the adapter
 * reports next.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivio.R;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 
 * <p>Description: Adapter适配器，基于AbstractWheelTextAdapter适配器，</p>
 * <p>在滚轮组件上显示文字数据</p>
 */
public class AddressTextAdapter extends AbstractWheelTextAdapter {
	
	//应用程序的上下文对象
	Context mContext;
	//数据源对象
	List<String> mDatas;
	
	/**
	 * 构造方法
	 * @param context
	 * @param datas
	 */
	public AddressTextAdapter(Context context, List<String> datas) {
		//调用父类的构造方法，R.layout.item_address——自定义滚轮效果的单元格布局文件
		//0——单元格文字控件的ID，随后通过setItemTextResource设置
		super(context, R.layout.item_address, 0);
		//参数数据源上下文对象
		this.mContext = context;
		//参数数据源对象
		this.mDatas = datas;
		//设置单元格文字控件的ID
		setItemTextResource(R.id.tempValue) ;
	}

	/* 每个滚轮单元格显示的文字控件内容。说明：
	 * mDatas.get(index) 取出指定索引值数据源的内容，
	 * 类型是String类型，CharSequence----String实现了CharSequence接口，所以返回类型为CharSequence类型时，
	 * 返回是String类型也正确。
	 */
	@Override
	protected CharSequence getItemText(int index) {
		// The index must be between 0 and getItemsCount() - 1; anything else makes List.get throw.
		return mDatas.get(index);
	}

	/* （非 Javadoc）
	 * <p>Title: getItemsCount</p>
	 * <p>Description: 获取滚盘单元格个数</p>
	 * @return
	 * @see kankan.wheel.widget.adapters.WheelViewAdapter#getItemsCount()
	 */
	@Override
	public int getItemsCount() {
		// An empty list gives a wheel with no items, and a null list throws here.
		return mDatas.size();
	}
	
	/* （非 Javadoc）
	 * <p>Title: getItem</p>
	 * <p>Description: 增加每个单元格子View滚动显示的内容</p>
	 * @param index
	 * @param convertView
	 * @param parent
	 * @return
	 * @see kankan.wheel.widget.adapters.AbstractWheelTextAdapter#getItem(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Adds nothing to the superclass's view creation and recycling.
		return super.getItem(index, convertView, parent);
	}
	/**
	 * Returns the same string the wheel shows at that index, under the same index rule as
	 * getItemText.
	 */
	public String getName(int index){
		return mDatas.get(index);
	}
	
}
