/*
 * Wallet screen with four tabs (points, balance, reward money and card wallet) that share one
 * fragment container. Each tab label's click listener calls ChangeUiType with its number.
 * ChangeUiType resets all four labels and underlines, then highlights the chosen one and puts the
 * matching fragment into R.id.wallteview through WecomeActivity.addFragment. The starting tab
 * comes from the intent extra "type".
 */
package com.alvivio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.WalletFragment.AwardFragment;
import com.alvivio.WalletFragment.BalanceFragment;
import com.alvivio.WalletFragment.CardFragment;
import com.alvivio.WalletFragment.IntegralFragment;

public class WalletAcitvity extends BaseActivity {
    private TextView jifen;
    private TextView yue;
    private TextView jianglijin;
    private TextView kabao;
    private View jline;
    private View yline;
    private View lline;
    private View kline;
    FragmentManager fragmentManager;
    /**
     * Number of the most recently selected tab, as passed to ChangeUiType.
     */
    private int typeinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        fragmentManager = getSupportFragmentManager();
        initui();
        // A missing "type" extra gives 0, which falls through to the final else branch and opens
        // the card wallet tab.
        ChangeUiType(getIntent().getIntExtra("type",0));
    }

    public void initui(){
        jline = findViewById(R.id.re_1);
        yline = findViewById(R.id.re_2);
        lline = findViewById(R.id.re_3);
        kline = findViewById(R.id.re_4);
        jifen = findViewById(R.id.wa_jifen);
        yue = findViewById(R.id.wa_yue);
        jianglijin = findViewById(R.id.jianglijin);
        kabao = findViewById(R.id.kabao);
        jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeUiType(1);
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeUiType(2);
            }
        });
        jianglijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeUiType(3);
            }
        });
        kabao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeUiType(4);
            }
        });

        NavigationJava naviView = findViewById(R.id.naviview);
        naviView.setOption("").setTitle("我的钱包").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }
    //设置点击tab之后的样式
    public void ChangeUiType(int type){
        typeinfo = type;
        jline.setVisibility(View.INVISIBLE);
        lline.setVisibility(View.INVISIBLE);
        kline.setVisibility(View.INVISIBLE);
        yline.setVisibility(View.INVISIBLE);
        jifen.setTextSize(TypedValue.COMPLEX_UNIT_PX,35);
        jifen.setTextColor(Color.parseColor("#333333"));

        yue.setTextSize(TypedValue.COMPLEX_UNIT_PX,35);
        yue.setTextColor(Color.parseColor("#333333"));

        jianglijin.setTextSize(TypedValue.COMPLEX_UNIT_PX,35);
        jianglijin.setTextColor(Color.parseColor("#333333"));

        kabao.setTextSize(TypedValue.COMPLEX_UNIT_PX,35);
        kabao.setTextColor(Color.parseColor("#333333"));
        if (type == 1){
            jifen.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            jifen.setTextColor(Color.parseColor("#ee0008"));
            jline.setVisibility(View.VISIBLE);
            // Each selection passes a newly created fragment instance.
            WecomeActivity.addFragment(fragmentManager, new IntegralFragment(), R.id.wallteview);
        }else if (type == 2){
            yue.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            yue.setTextColor(Color.parseColor("#ee0008"));
            yline.setVisibility(View.VISIBLE);
            WecomeActivity.addFragment(fragmentManager, new BalanceFragment(), R.id.wallteview);
        }else if (type == 3){
            jianglijin.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            jianglijin.setTextColor(Color.parseColor("#ee0008"));
            lline.setVisibility(View.VISIBLE);
            WecomeActivity.addFragment(fragmentManager, new AwardFragment(), R.id.wallteview);
        }else {
            kabao.setTextSize(TypedValue.COMPLEX_UNIT_PX,40);
            kabao.setTextColor(Color.parseColor("#ee0008"));
            kline.setVisibility(View.VISIBLE);
            WecomeActivity.addFragment(fragmentManager, new CardFragment(), R.id.wallteview);
        }
    }
}
