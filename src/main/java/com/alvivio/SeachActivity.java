/*
 * Lets the user enter a search term, pick one from the server's hot-word tags or from the saved
 * history, and, on submit, store the term and open MainActivity with it. History is kept in the
 * "user_data" preferences as one comma-joined string under "historyData". It is read into
 * historyArr at start, prepended to on each search and emptied from a confirm dialog. Hot words
 * are fetched asynchronously with OkHttp, collected into list and turned into tag views in the
 * flow layout. Tapping a tag or a history row only fills the text field; searching needs the
 * header's option button.
 */
package com.alvivio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.SeachTagFlow;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MainAdapter.SeachHistoryAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeachActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EditText seachText;
    private ImageView seach_guanbi;
    private SeachHistoryAdapter adapter;
    /**
     * Raw list of history strings shared with the adapter by reference, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    List historyArr = new ArrayList();
    private DialogUtils loading;
    private SeachTagFlow tagFlow;
    /**
     * Hot-word names filled by the network callback and read both by initHotUI and by each tag's
     * click listener through its index.
     */
    private List<String> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach);
        // Optional term passed in by the caller; it is written into the field only at the end,
        // after initheadview has looked up seachText.
        String seach = getIntent().getStringExtra("seach");
        // Starts the hot-word request and shows the loading dialog; the response is handled later
        // on an OkHttp thread.
        getresouData();
        initui();
        // inithistory must run before initHistoryData, which calls notifyDataSetChanged on the
        // adapter created here.
        inithistory();
        initHistoryData();
        // seachText is assigned inside this call, so the setText below has to come after it.
        initheadview();
        seachText.setText(seach);
    }
    /**
     * Runs on the OkHttp callback thread, so every change to the flow layout is posted with
     * runOnUiThread; posted runnables execute in order, so the old tags are removed before the new
     * ones are added.
     */
    public void initHotUI(){
        tagFlow = findViewById(R.id.flow);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each tag gets 15 px left and right margins and 10 px top and bottom margins.
        lps.setMargins(15,10,15,10);
        if (tagFlow != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tagFlow.removeAllViews();
                }
            });

        }
        for (int i = 0;i<list.size();i ++){
            TextView tv = new TextView(this);
            tv.setPadding(28,10,28,10);
            tv.setText(list.get(i));
            // Width is capped at ten ems on a single line, so a long hot word cannot make its tag
            // wider than that.
            tv.setMaxEms(10);
            tv.setSingleLine();
            tv.setBackgroundResource(R.drawable.seachtagback);
            tv.setLayoutParams(lps);
            // The index is captured so the listener reads the name from list when tapped; tapping
            // only fills the search field and does not search.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    seachText.setText(list.get(finalI));
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tagFlow.addView(tv,lps);
                }
            });
        }

    }
    public void initui(){
        seach_guanbi = findViewById(R.id.guanbi);
        seach_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNormalMoreButtonDialog();
            }
        });
    }
    public void inithistory(){
        recyclerView = findViewById(R.id.history_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SeachHistoryAdapter(historyArr);
        // A tapped history row reports its position, which historyListCell maps back to the entry
        // in historyArr.
        adapter.setCall(new SeachHistoryAdapter.Call() {
            @Override
            public void historyCilck(int pos) {
                historyListCell(pos);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    public void historyListCell(int index){
        String text = (String)historyArr.get(index);
        seachText.setText(text);
    }
    /**
     * Builds the new history before checking the input, but saves it and navigates only when the
     * field is non-empty.
     */
    public void SeachBtnClick(){
        //开始搜索
        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Without a saved value, the empty string splits into a single empty element, so the first
        // search is stored as the term followed by a trailing comma.
        List<String> storedHistory = Arrays.asList((sp.getString("historyData", "")).split(","));
        List<String> history = new ArrayList<>();
        // Keeps at most the first five stored entries and puts the current term in front, so the
        // saved list holds up to six items, newest first. Example: stored "a,b,c,d,e,f" with term
        // "x" becomes "x,a,b,c,d,e".
        if (storedHistory.size() > 5){
            for (int i = 0;i<5;i++){
                history.add(storedHistory.get(i));
            }
            history.add(0,seachText.getText().toString());
        }else {
            for (int i = 0;i<storedHistory.size();i++){
                history.add(storedHistory.get(i));
            }
            history.add(0,seachText.getText().toString());
        }
        // For empty text this only shows a toast; nothing is written and no screen opens.
        if (seachText.getText().toString().equals("") || seachText.getText().toString().length() == 0){
            Toast.makeText(this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
        }else {
            String text = listToString(history);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("historyData", text);
            editor.apply();
            Intent intent = new Intent(this,MainActivity.class);
            // MainActivity receives the term under the "search" key, while this screen reads its
            // own starting term under "seach".
            intent.putExtra("search",seachText.getText().toString());
            startActivity(intent);
        }
    }
    /**
     * Joins entries with commas and no trailing separator; a null or empty list gives an empty
     * string. Example: [x, a] gives "x,a". An entry that itself contains a comma comes back as
     * several entries when the string is split again.
     */
    public static String listToString(List<String> list){
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() >0){
            for (int i = 0;i<list.size();i++){
                if (i < list.size() -1){
                    sb.append(list.get(i) + ",");
                }else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }
    public static List removeDuplicate(List list){
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }
    public void initHistoryData(){
        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The default "0" marks a key that was never written, and "" is what the clear dialog
        // stores; both leave the list empty.
        String history = sp.getString("historyData","0");
        if (history.equals("") || history == null || history.equals("0")){

        }else {
            // Entries are appended in stored order, newest first, to the same list the adapter
            // already holds.
            List<String> historyArrNew = Arrays.asList(history.split(","));

            for (int i = 0;i<historyArrNew.size();i++){
                historyArr.add(historyArrNew.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }
    public void initheadview(){
        seachText = findViewById(R.id.title);
        ImageView imageView = findViewById(R.id.backImage);
        TextView textView = findViewById(R.id.option);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeachBtnClick();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void showNormalMoreButtonDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除所有历史搜索?");
        // 添加选择按钮并注册监听
        builder.setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming empties both the saved string and the in-memory list, then
                        // refreshes the adapter so the rows disappear at once.
                        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("historyData", "");
                        editor.apply();
                        historyArr.clear();
                        adapter.notifyDataSetChanged();

                        dialogInterface.dismiss();

                    }
                });


        // 添加反选按钮
        builder.setNegativeButton(
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        // 创建对话框并显示
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void getresouData(){
        loading = new DialogUtils(this, R.style.CustomDialog);
        loading.show();
        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Missing preferences fall back to "0" for the city, user and token query values.
        String cityId = sp.getString("city_id","0");
        String unid = sp.getString("user_id","0");
        String token = sp.getString("token","0");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = null;
        FormBody.Builder bodyBuider = new FormBody.Builder();
        // The POST body is an empty form; every parameter travels in the URL query.
        body = bodyBuider.build();
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainHotciReq + "&city=" +  cityId + "&unionid=" + unid + "&token=" + token;
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SeachActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        // Success is read from the JSON "status" field, not the HTTP code; any
                        // other value shows the network-error toast.
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            //获取热词列表
                            JSONArray array = jsonObject.optJSONArray("data");
                            // Only each item's "name" is kept; the names are appended to list,
                            // which initHotUI then turns into tags.
                            for (int i = 0;i<array.length();i++){
                                String name = array.getJSONObject(i).optString("name");
                                list.add(name);

                            }
                            initHotUI();

                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(SeachActivity.this,"网络异常!");
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is routed to onFailure, so the dialog is dismissed and the
                    // failure toast is shown, just as for a network error.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
