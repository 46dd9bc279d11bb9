/*
 * Creates a new delivery address or edits an existing one, depending on the "type" intent extra.
 * When the value is 1 the form starts empty and the default mark is set. Any other value loads the
 * address named by the "adree_id" extra. Province, city and area come from a three-level picker:
 * its data is fetched once in onCreate and parsed into a RegionJson tree, and each pick stores
 * three names in proviceD, cityD and areaD. The navigation bar's option button runs postBtn, which
 * checks the fields and posts the address as JSON to the add or change endpoint. Each request runs
 * on OkHttp's background thread and hands view updates, dialog dismissal and toasts to the UI
 * thread.
 */
package com.alvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.SelecedThreeAdree;
import com.alvivio.Tools.Tool;
import com.alvivio.bean.RegionJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddadreeActivity extends BaseActivity {
    /**
     * 1 selects add mode and any other value selects edit mode; it is read once in onCreate and
     * checked again in postBtn to choose the endpoint.
     */
    private int type;
    private EditText shop_name,phone,detai_adree;
    private TextView adree_dir;
    private ImageView selecedBtn;
    /**
     * Default-address flag: IsSeleced toggles it, the detail response sets it from "isDefault"
     * when editing, and it is sent as "1" or "0".
     */
    private boolean isnomel;
    private DialogUtils loading;
    private String token,unid;
    /**
     * tempAdree_id is only assigned in edit mode, and changeAdreeNet sends it as the address "id".
     */
    private String titleStr,nameStr,phoneStr,dirStr,detailStr,tempAdree_id;
    private SelecedThreeAdree selecedThreeAdree;
    private List<RegionJson> datas;
    private LinearLayout linearLayout;
    /**
     * These names, not the text shown in adree_dir, are what the add and change requests send;
     * they stay null until a picker choice or a loaded address fills them.
     */
    private String proviceD,cityD,areaD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addadree);
        loading = new DialogUtils(this, R.style.CustomDialog);
        // Both the user id and the token fall back to "0" when nothing is stored under their keys.
        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        unid = prefs.getString("user_id","0");
        token = prefs.getString("token","0");
        Intent intent = getIntent();
        type =  intent.getIntExtra("type",0);
        selecedBtn = findViewById(R.id.imagese);
        // In add mode the default flag and its icon are set here; in edit mode they are set later,
        // when the detail response arrives.
        if (type == 1){
            isnomel = true;
            titleStr = "新增地址";
            selecedBtn.setImageResource(R.mipmap.pro_seleced);
        }else {
            titleStr = "修改地址";
            tempAdree_id = intent.getStringExtra("adree_id");
            // The detail request is queued before initui binds the views, but its view updates are
            // posted to the UI thread and so run only after onCreate has returned.
            GetAdreeDetailData(tempAdree_id);
        }
        // Must run after the type branch, because initui reads titleStr for the navigation title.
        initui();
        // Starts once initui has bound the picker: its response calls
        // selecedThreeAdree.setDataArray on a network thread.
        GetCityThreeData();
    }
    public  void initui(){
        linearLayout = findViewById(R.id.new_seleced);
        // Tapping this row toggles the default flag through IsSeleced.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { IsSeleced(v);}
        });
        shop_name = findViewById(R.id.name_adr);
        phone = findViewById(R.id.phone_adr);
        detai_adree = findViewById(R.id.detail_adr);
        adree_dir = findViewById(R.id.adree_adr);
        selecedThreeAdree = findViewById(R.id.seleced_adree_three);
        // The picker stays hidden until adree_dir is tapped.
        selecedThreeAdree.setVisibility(View.INVISIBLE);
        selecedThreeAdree.setCall(new SelecedThreeAdree.Call() {
            @Override
            public void tempAdreeData(String pro, String city, String area) {
                // The confirm callback hides the picker and records the chosen names.
                tempBtn(pro,city,area);
            }

            @Override
            public void cancalBtn() {selecedThreeAdree.setVisibility(View.INVISIBLE);}
        });
        adree_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {selecedAdree();}
        });
        ((NavigationJava)findViewById(R.id.naviview)).setOption("保存").setTitle(titleStr).setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {finish();}
            @Override
            public void onOption() {postBtn(); }
        });
    }
    public void selecedAdree(){
        // The keyboard is hidden first so it does not cover the picker.
        hintKeyBoard();
        selecedThreeAdree.setVisibility(View.VISIBLE);
    }
    /**
     * Does nothing unless the input method is active and there is a focused view with a window
     * token.
     */
    public void hintKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //拿到InputMethodManager
        if (imm.isActive() && getCurrentFocus() != null) {
            //如果开启
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //关闭软键盘
            }
        }
    }
    /**
     * Joins the three names with no separator, so the picks "P", "C" and "D" show as "PCD".
     */
    public  void tempBtn(String provice,String city,String Area){
        selecedThreeAdree.setVisibility(View.INVISIBLE);
        adree_dir.setText(provice+city+Area);
        proviceD = provice;
        cityD = city;
        areaD = Area;
    }
    /**
     * Checks the fields in order and stops at the first failure with a toast, so only one message
     * shows per tap.
     */
    public void postBtn(){
        nameStr = shop_name.getText().toString();
        phoneStr = phone.getText().toString();
        // adree_dir is filled only by tempBtn or the detail response, so empty text here means no
        // region has been picked yet.
        dirStr = adree_dir.getText().toString();
        detailStr = detai_adree.getText().toString();
        if (TextUtils.isEmpty(nameStr) || nameStr.length() == 0){
            Toast.makeText(this, "请输入收货店名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phoneStr) || phoneStr.length() == 0){
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone number must pass Tool.isNumeric and have exactly 11 characters, so a 10-digit
        // number is rejected.
        if (!Tool.isNumeric(phoneStr) || phoneStr.length() != 11){
            Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(dirStr) || dirStr.length() == 0){
            Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(detailStr) || detailStr.length() == 0){
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 1 posts a new address; any other type sends the edit, with tempAdree_id, to the
        // change endpoint.
        if (type == 1){ AddAdreeNet();
        }else { changeAdreeNet(); }
    }
    /**
     * Sets the icon for the state being switched to, then flips isnomel, so the icon and the flag
     * stay in step.
     */
    public  void IsSeleced(View view){
        if (isnomel){
            selecedBtn.setImageResource(R.mipmap.pro_noseleced);
            Log.e("Tag","未选中");
        }else{
            selecedBtn.setImageResource(R.mipmap.pro_seleced);
            Log.e("Tag","选中");
        };
        isnomel = !isnomel;
    }

    /**
     * Posts an empty form to the region endpoint and, on status 200, turns "data" into a province,
     * city and area tree for the picker.
     */
    public void GetCityThreeData(){
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetCity ;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddadreeActivity.this, "网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The response body is read once into a string and parsed as one JSON object.
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        // A non-200 status shows an error toast; a parse failure is only printed.
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONArray records = jsonObject.optJSONArray("data");
                            // Each successful response builds a fresh list instead of appending to
                            // an earlier one.
                            datas = new ArrayList<>();

                            // Example: one province with two entries in "cityList", each holding
                            // three entries in "areasList", gives a datas list of size 1, a
                            // region.child list of size 2 and child lists of size 3.
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject obj = records.optJSONObject(i);
                                RegionJson region = new RegionJson();

                                region.name = obj.optString("province");
                                region.id = obj.optString("provinceid");
                                region.child = new ArrayList<>();

                                // Each province object nests its cities under "cityList", and each
                                // city nests its areas under "areasList".
                                JSONArray secondArray = obj.optJSONArray("cityList");
                                for (int j = 0; j <secondArray.length() ; j++) {
                                    JSONObject objSecond = secondArray.optJSONObject(j);
                                    RegionJson.ChildEntity childEntity = new RegionJson.ChildEntity();
                                    childEntity.name = objSecond.optString("city");
                                    childEntity.id = objSecond.optString("cityid");
                                    childEntity.child = new ArrayList<>();

                                    JSONArray thirdArray = objSecond.optJSONArray("areasList");
                                    for (int k = 0; k < thirdArray.length(); k++) {
                                        JSONObject objThird = thirdArray.optJSONObject(k);
                                        RegionJson.ChildEntity.ChildEntity2 childEntity2 = new RegionJson.ChildEntity.ChildEntity2();
                                        childEntity2.name = objThird.optString("area");
                                        childEntity2.id = objThird.optString("areaid");

                                        childEntity.child.add(childEntity2);
                                    }

                                    region.child.add(childEntity);
                                }
                                datas.add(region);
                            }
                            selecedThreeAdree.setDataArray(datas);
                        }else {
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     loading.dismiss();
                                     Tool.showToast(AddadreeActivity.this, "网络异常!");
                                 }
                             });
                        }
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        });
    }

    /**
     * Posts the address id with unionid and token and, on status 200, fills the form from the
     * returned "data" object.
     */
    public void  GetAdreeDetailData(final String adreeid){
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.IdGetAdree;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id",adreeid);
        builder.add("unionid",unid);
        builder.add("token",token);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddadreeActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){

                            final JSONObject data = jsonObject.optJSONObject("data");
                            // The loaded names are stored so an edit saved without reopening the
                            // picker sends them back unchanged.
                            proviceD = data.optString("provinceName");
                            cityD = data.optString("cityName");
                            areaD= data.optString("townName");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    shop_name.setText(data.optString("contact"));
                                    phone.setText(data.optString("mobile"));
                                    // Uses the same unseparated format as tempBtn.
                                    adree_dir.setText(data.optString("provinceName")+data.optString("cityName")+data.optString("townName"));
                                    detai_adree.setText(data.optString("address"));
                                    // Only the exact string "0" means not default; any other
                                    // value, including the empty string optString returns for a
                                    // missing key, marks the address as default.
                                    isnomel = !data.optString("isDefault").equals("0");
                                    if (data.optString("isDefault").equals("0")){
                                        selecedBtn.setImageResource(R.mipmap.pro_noseleced);
                                    }else {
                                        selecedBtn.setImageResource(R.mipmap.pro_seleced);
                                    }
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddadreeActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        });
    }

    /**
     * Collects the form into a map, turns it into one JSON string and posts it as the
     * "addressJson" field alongside unionid and token.
     */
    public  void AddAdreeNet(){
        loading.show();
        Map<String,String> map = new HashMap<>();
        map.put("contact",shop_name.getText().toString());
        map.put("provinceName",proviceD);
        map.put("cityName", cityD);
        map.put("townName",areaD);
        map.put("mobile",phone.getText().toString());
        map.put("address",detai_adree.getText().toString());
        // The flag is sent as a string: true becomes "1" and false becomes "0".
        if (isnomel){
            map.put("isDefault", "1");
        }else {
            map.put("isDefault", "0");
        }
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = String.valueOf(jsonObject);
        String url = NetworkUrl.BaseUrl + NetworkUrl.AddUserAdree;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("addressJson",jsonStr);
        builder.add("unionid",unid);
        builder.add("token",token);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddadreeActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            // On success the server's "data" string is shown as the toast text.
                            final String message  = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddadreeActivity.this, message);
                                }
                            });
                            // The screen closes after a successful save; the toast has already
                            // been posted to the UI thread.
                            finish();
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddadreeActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds the same payload as AddAdreeNet, adds "id" and posts it to the change endpoint
     * instead.
     */
    public  void changeAdreeNet(){
        loading.show();
        Map<String,String> map = new HashMap<>();
        map.put("contact",shop_name.getText().toString());
        map.put("provinceName",proviceD);
        map.put("cityName", cityD);
        map.put("townName",areaD);
        // The id is the "adree_id" extra from onCreate and tells the server which stored address
        // to overwrite.
        map.put("id",tempAdree_id);
        map.put("mobile",phone.getText().toString());
        map.put("address",detai_adree.getText().toString());
        if (isnomel){
            map.put("isDefault", "1");
        }else {
            map.put("isDefault", "0");
        }
        JSONObject jsonObject = new JSONObject(map);
        String jsonStr = String.valueOf(jsonObject);
        String url = NetworkUrl.BaseUrl + NetworkUrl.ChangeAdree;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("addressJson",jsonStr);
        builder.add("unionid",unid);
        builder.add("token",token);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddadreeActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            final String message  = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddadreeActivity.this, message);
                                }
                            });
                            finish();
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddadreeActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
