/*
 * Main screen hosting five tab fragments in R.id.allview, switched from a bottom NavigationBar
 * whose positions 1 to 5 map to main, category, cart, order and mine. addFragment hides every
 * fragment the manager holds, then shows the existing instance of the requested class or adds a
 * new one tagged by class name, so each page keeps its state between switches. Other screens can
 * jump to a tab through the "ShopCar" extra in onNewIntent, and leaving requires two back presses
 * within two seconds.
 */
package com.alvivio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.alvivio.FirstController.CarFragment;
import com.alvivio.FirstController.CategoryFragment;
import com.alvivio.FirstController.MainFragment;
import com.alvivio.FirstController.MineFragment;
import com.alvivio.FirstController.OrderFragment;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationBar;

public class WecomeActivity extends BaseActivity {

    NavigationBar navigationBar;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecome);

        fragmentManager = getSupportFragmentManager();

        navigationBar = findViewById(R.id.bar_navigation);

        // On each tap the bar is moved to the tapped position and the matching fragment is shown;
        // setCall returns the bar, so setPosition(1) chains onto it.
        navigationBar.setCall(new NavigationBar.Call() {
            @Override
            public void onPosition(int position) {

                navigationBar.setPosition(position);
                bottomSeleced(position);
            }
        }).setPosition(1);

        //隐藏键盘
        hideKeyboard(this);

    }


    /**
     * Only pages 1 to 5 do anything; a new fragment object is built on every call but is only
     * added if no fragment of that class exists yet.
     */
    public void bottomSeleced(int page) {

        if (page == 1) {
            addFragment(fragmentManager, new MainFragment(), R.id.allview);
        } else if (page == 2) {
            addFragment(fragmentManager, new CategoryFragment(), R.id.allview);
        } else if (page == 3) {
            addFragment(fragmentManager, new CarFragment(), R.id.allview);
        } else if (page == 4) {
            addFragment(fragmentManager, new OrderFragment(), R.id.allview);
        } else if (page == 5) {
            addFragment(fragmentManager, new MineFragment(), R.id.allview);
        }

    }

    public static void addFragment(FragmentManager fragmentManager,
                                   Fragment fragment, int id) {
        try {
            // Every fragment the manager holds is hidden, each in its own transaction, before the
            // requested one is shown.
            for(Fragment fragment1 :fragmentManager.getFragments())
                fragmentManager.beginTransaction().hide(fragment1).commit();

            // The tag is the class's toString, such as "class
            // com.alvivio.FirstController.CategoryFragment", so there is at most one instance per
            // class.
            Fragment temp = fragmentManager.findFragmentByTag(fragment.getClass().toString());
            if (temp==null){
                fragmentManager.beginTransaction()
                        .add(id, fragment, fragment.getClass().toString()).commit();
            }else {
                // Re-showing a hidden fragment triggers its onHiddenChanged(false), which
                // CategoryFragment uses to refetch.
                fragmentManager.beginTransaction().show(temp).commit();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // "2" opens the cart at bar position 3, "4" the mine page at position 5, "0" the main page
        // at position 1; other values and a missing extra change nothing.
        String action=intent.getStringExtra("ShopCar");

        if (action!=null){

            if (action.equals("2")){
                //购物车
                navigationBar.setPosition(3);
                addFragment(fragmentManager, new CarFragment(), R.id.allview);

            }else if (action.equals("4")){
                navigationBar.setPosition(5);
                addFragment(fragmentManager, new MineFragment(), R.id.allview);
            }else if (action.equals("0")){
                navigationBar.setPosition(1);
                addFragment(fragmentManager, new MainFragment(), R.id.allview);
            }
        }

    }

    /**
     * -1 means no earlier back press.
     */
    long last = -1;   //上次点击返回键的时间

    @Override
    public void onBackPressed() {

        //双击退出程序
        long current = System.currentTimeMillis();

        if (last == -1){

            last = current;
            Toast.makeText(this, "请再点击一次退出界面", Toast.LENGTH_SHORT).show();

        }else {

            // With a first press at 10000 ms, a second at 11500 gives 1500 < 2000 and finishes;
            // one at 12500 gives 2500, so last is reset and the prompt is shown again.
            if (current - last < 2000){
                Toast.makeText(this, "已退出", Toast.LENGTH_SHORT).show();

                finish();

            } else {
                last = current;
                Toast.makeText(this, "请再点击一次退出界面", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
