/*
 * Shows a consent dialog that cannot be closed until an agreement checkbox is ticked. Tapping the
 * checkbox image flips type between 0 and 1 and swaps its picture. The close button reads type:
 * only when it is 1 does it dismiss the dialog and save fir_pro as "1" in the user_data
 * preferences; otherwise it shows a toast. The other button simply forwards to the Call given
 * through setCall, so a Call must be set before that button is tapped.
 */
package com.alvivio.Tools;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;

public class PrivatePotocolDialog extends Dialog {

    private Context context;
    public ImageView tanImage;
    private TextView close_btn;
    public Call call;
    private ImageView pro_ima;
    /**
     * 0 means unticked and 1 means ticked. It starts at 0 for each new dialog, so the box opens
     * unticked; the pro_ima handler flips it and the close handler reads it.
     */
    public int type=0;
    private TextView pro_btn;
    public void setCall(Call call) {
        this.call = call;
    }


    public PrivatePotocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件
        View layout = inflater.inflate(R.layout.action_main_prodialog, null);
        setContentView(layout);
        //获取弹出层中的控件
        AdaptUtil.adapt(context, (ViewGroup) getWindow().getDecorView());
        tanImage = findViewById(R.id.tanImage);
        close_btn=findViewById(R.id.close_btn);
        pro_btn=findViewById(R.id.pro_btn);
        pro_ima=findViewById(R.id.xuanzhong_protocol);
        pro_ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==0)
                {
                    pro_ima.setImageResource(R.mipmap.car_xuanzhong);
                    type=1;
                }else
                {
                    pro_ima.setImageResource(R.mipmap.car_weixuanzhong);
                    type=0;
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the ticked state lets the dialog close. The fir_pro value outlives the
                // dialog, and apply writes it to disk in the background instead of blocking the
                // click.
                if(type==1){
                    PrivatePotocolDialog.this.dismiss();
                    SharedPreferences userinfo = getContext().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userinfo.edit();
                    editor.putString("fir_pro","1");
                    editor.apply();

                }else
                {
                    Tool.showToast(context,"请阅读隐私及其用户协议");
                }

            }
        });
        pro_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call.pro_btn_delegate();
            }
        });

    }
    public interface  Call{
        void pro_btn_delegate();
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

}
