/*
 * Shows three linked wheels for province, city and area, filled from a RegionJson list.
 * setDataArray flattens that list into name maps, fills the three wheels starting at their first
 * entries, and then adds scroll and change listeners. When the province wheel moves, both lower
 * wheels are rebuilt; when the city wheel moves, the area wheel is rebuilt. The cancel button
 * reports through the Call given by setCall, and so does the temp button, which sends the three
 * currently shown names. Both button handlers use that Call.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.bean.RegionJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class SelecedThreeAdree extends LinearLayout {
    private WheelView mProvince, mCity, mArea;
    public List<RegionJson> dataArray;
    /**
     * Maps a province name to its city names, in data order. If a province name appears twice, the
     * later entry replaces the earlier one.
     */
    private Map<String, List<String>> mCitisDatasMap = new HashMap<>();
    // Keyed by "province/city": a city name such as 市辖区 recurs under several provinces.
    private Map<String, List<String>> mAreaDatasMap = new HashMap<>();
    private AddressTextAdapter mProviceAdapter, mCityAdapter, mAreaAdapter;
    /**
     * These flags are true only between scroll start and finish. Change callbacks act only while
     * they are set, so the setCurrentItem(0) calls made during a rebuild do not start another
     * rebuild.
     */
    private boolean proviceScrolling = false;
    private boolean cityScrolling = false;
    private TextView cancal,temp;
    Call call;
    public void setCall(Call call) {
        this.call = call;
    }



    public SelecedThreeAdree(Context context) {
        this(context, null);
    }

    public SelecedThreeAdree(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelecedThreeAdree(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.selecedthreeadree, this);
        initUI();
    }

    /**
     * Each call rebuilds the maps and adapters and also adds one more set of wheel listeners.
     */
    public void setDataArray(List<RegionJson> dataArray) {
        this.dataArray = dataArray;
        // 初始化地址数据
        initAddress(dataArray);
        // 初始化监听事件
        initListener();
    }

//    关闭地址
    public void CancalClick(){
        call.cancalBtn();
    }
//    获得临时地址
    public void TempClick(){
        // Each name comes from the adapter currently installed on its wheel. Because every rebuild
        // replaces mCityAdapter and mAreaAdapter, the names match what the user sees.
        String proString;
        proString= mProviceAdapter.getName(mProvince.getCurrentItem());
        String cityString;
        cityString=mCityAdapter.getName(mCity.getCurrentItem());
        String areaString;
        areaString =mAreaAdapter.getName(mArea.getCurrentItem());
        call.tempAdreeData(proString,cityString,areaString);

    }



    //    点击回调
    public interface Call{
        void cancalBtn();
        void tempAdreeData(String proString,String cityString,String areaString);
    }

    public void initUI() {
        mProvince = findViewById(R.id.province);
        mCity = findViewById(R.id.city);
        mArea = findViewById(R.id.area);
        cancal=findViewById(R.id.cal);
        temp=findViewById(R.id.temp);

        cancal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CancalClick();
            }
        });
        temp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TempClick();
            }
        });
    }

    /**
     * Builds both maps in a single pass. A city's areas are stored under "province/city"; for
     * example, province 北京市 with city 市辖区 gives the key "北京市/市辖区". The initial fill below needs at
     * least one province, and at least one city in the first province.
     */
    private void initAddress(List<RegionJson> dataList) {
        List<String> provinceStrList = new ArrayList<>();
        for (RegionJson provinceEntity : dataList) {
            String provinceName = provinceEntity.name;
            provinceStrList.add(provinceName);
            List<String> cityStrList = new ArrayList<>();
            for (RegionJson.ChildEntity cityEntity : provinceEntity.child) {
                String cityName = cityEntity.name;
                cityStrList.add(cityName);
                List<String> areaStrList = new ArrayList<>();
                for (RegionJson.ChildEntity.ChildEntity2 areaEntity : cityEntity.child) {
                    String areaName = areaEntity.name;
                    areaStrList.add(areaName);
                }
                mAreaDatasMap.put(provinceName + "/" + cityName, areaStrList);
            }
            mCitisDatasMap.put(provinceName, cityStrList);
        }
        // 初始所以要显示列表项的个数
        mProvince.setVisibleItems(5);
        // 初始化省份列表数据
        mProviceAdapter = new AddressTextAdapter(getContext(), provinceStrList);
        // 添加到滚轮中
        mProvince.setViewAdapter(mProviceAdapter);
        // 默认第一个选中
        mProvince.setCurrentItem(0);
        // 设置城市5个为可见项
        mCity.setVisibleItems(5);
        // 初始化城市列表
        mCityAdapter = new AddressTextAdapter(getContext(),
                mCitisDatasMap.get(provinceStrList.get(0)));
        mCity.setViewAdapter(mCityAdapter);
        mCity.setCurrentItem(0);

        mArea.setVisibleItems(5);
        // 初始化地区数据
        mAreaAdapter = new AddressTextAdapter(getContext(),mAreaDatasMap.get(provinceStrList.get(0) + "/" + mCitisDatasMap.get(provinceStrList.get(0)).get(0)));
        mArea.setViewAdapter(mAreaAdapter);
        mArea.setCurrentItem(0);
    }

    private void initListener() {
        initScrllListener();
        initProviceChangeListener();
        initCityChangeListener();
    }

    private void initScrllListener() {
        mProvince.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                proviceScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 滑动停止时，更新城市列表信息
                proviceScrolling = false;
                // updateCities must run before the area lookup. It installs the new city adapter
                // and resets the city wheel to 0, so the key joins the new province with its own
                // first city and not with a name left over from the previous province.
                updateCities(mCity, mCitisDatasMap.get(mProviceAdapter.getName(mProvince.getCurrentItem())));

                updateArea(mArea, mAreaDatasMap.get(mProviceAdapter.getName(mProvince.getCurrentItem()) + "/" + mCityAdapter.getName(mCity.getCurrentItem())));
            }
        });
        mCity.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                cityScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // 滑动停止时，更新地区列表信息
                cityScrolling = false;
                // A city scroll leaves the province unchanged, so only the area wheel is rebuilt.
                updateArea(mArea,mAreaDatasMap.get(mProviceAdapter.getName(mProvince.getCurrentItem()) + "/" + mCityAdapter.getName(mCity.getCurrentItem())));

            }
        });
    }

    private void initProviceChangeListener() {
        mProvince.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // During a drag this fires for every item passed, so the lower wheels follow the
                // province live. onScrollingFinished then rebuilds them once more for the position
                // where the wheel stops.
                if (proviceScrolling) {
                    updateCities(mCity, mCitisDatasMap.get(mProviceAdapter.getName(newValue)));

                    // newValue picks the province, and the city wheel's current item is 0 because
                    // updateCities has just reset it.
                    updateArea(mArea,mAreaDatasMap.get(mProviceAdapter.getName(newValue) + "/" + mCityAdapter.getName(mCity.getCurrentItem())));
                }
            }
        });
    }

    /**
     * A fresh adapter is installed and the wheel returns to item 0, so the earlier city choice is
     * not kept.
     */
    private void updateCities(WheelView wheel, List<String> arrayList) {
        mCityAdapter = new AddressTextAdapter(getContext(), arrayList);
        wheel.setViewAdapter(mCityAdapter);
        wheel.setCurrentItem(0);
    }

    private void initCityChangeListener() {
        mCity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                if (cityScrolling) {
                    // The province comes from its wheel's current item, and the city comes from
                    // newValue, in the adapter that is currently installed.
                    updateArea(mArea,mAreaDatasMap.get(mProviceAdapter.getName(mProvince.getCurrentItem()) + "/" + mCityAdapter.getName(newValue)));
                }
            }
        });
    }

    /**
     * The area wheel always returns to its first entry after a province or city change.
     */
    private void updateArea(WheelView wheel, List<String> arrayList) {
        mAreaAdapter = new AddressTextAdapter(getContext(), arrayList);
        wheel.setViewAdapter(mAreaAdapter);
        wheel.setCurrentItem(0);
    }
}
