/*
 * Drives the phone-and-SMS-code login screen: init binds the phone and code fields and wires three
 * taps, one to request a code, one to log in and one to open ProtocolActivity. Requesting a code
 * checks the phone field, then GetCodeNet posts the phone with an MD5 digest and, on status 200,
 * locks the code button for a 60 second countdown. Logging in checks both fields, then codeLogin
 * posts phone, code and the stored regiID, saves the returned profile into the "user_data"
 * preferences and opens WecomeActivity. Both requests share one loading dialog, shown before
 * sending and dismissed on the UI thread when an answer or a network failure arrives.
 */
package com.alvivio.LoginFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivio.ProtocolActivity;
import com.alvivio.R;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.WecomeActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_code extends BaseFragment {

  /**
   * Button that requests a code; its text and enabled state are driven by the countdown started in
   * GetCodeNet.
   */
  private Button Jishi;
  private Button loginBBtn;
  private EditText phoneText;
  private EditText codeText;
  private ImageView seleced;
  /**
   * Single loading dialog shared by both requests, so it must be created in init before any tap
   * can call show or dismiss.
   */
  private DialogUtils loading;
  private TextView TiaoKuan;


  /**
   * Layout resource for this screen; every view init looks up by id must exist in it.
   */
  @Override
  public int id() {
    return R.layout.login_code;
  }

  @Override
  public void init() {
    // The dialog is built first because the click handlers wired below call into methods that show
    // it.
    loading = new DialogUtils(getActivity(), R.style.CustomDialog);

    phoneText = getView().findViewById(R.id.ediphone);

    codeText = getView().findViewById(R.id.edicode);

    TiaoKuan = getView().findViewById(R.id.textiaokuan);

    Jishi = getView().findViewById(R.id.getcodebtnnum);

    seleced = getView().findViewById(R.id.imageViewTon);

    loginBBtn = getView().findViewById(R.id.loginBBtn);
    loginBBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loginBtn();
      }
    });

    Jishi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getCode();
      }
    });

    TiaoKuan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        tiaokuanBtn();
      }
    });


  }


  /**
   * Validates the input, then hands off to codeLogin, which does the network work.
   */
  public void loginBtn(){
    // length() is the number of characters currently typed, so an empty phone field stops here
    // with a toast.
    if (phoneText.equals("")||phoneText.length()==0){
      Toast.makeText(getActivity(),"请输入手机号!",Toast.LENGTH_SHORT).show();
      return;
    }

    // The code field gets the same emptiness check; its content is not otherwise checked on the
    // device.
    if (codeText.equals("")||codeText.length()==0){
      Toast.makeText(getActivity(),"请输入验证码!",Toast.LENGTH_SHORT).show();
      return;
    }


    codeLogin();
  }



  /**
   * Only the phone field is needed to ask for a code, so the code field is not checked here.
   */
  public void getCode(){
    if (phoneText.equals("")||phoneText.length()==0){
      Toast.makeText(getActivity(),"请输入手机号!",Toast.LENGTH_SHORT).show();
      return;
    }

    GetCodeNet();
  }


  /**
   * Opens ProtocolActivity on top of the current activity without finishing it, so back returns to
   * this screen.
   */
  public void tiaokuanBtn(){

    Intent intent = new Intent(getActivity(), ProtocolActivity.class);
    getActivity().startActivity(intent);


  }

  /**
   * 获取验证码网络请求
   */
  public void GetCodeNet(){

    loading.show();

    OkHttpClient okHttpClient = new OkHttpClient();
    FormBody.Builder fromBody = new FormBody.Builder();

    /**
     * 拼接MD5加密参数
     */
    String parasDatas = phoneText.getText().toString()+ "MD5_SALT_PLACEHOLDER";
    // The phone number with a fixed suffix appended is hashed, and the digest travels as the
    // encode parameter next to the plain phone.
    String final_para = Tool.stringToMD5(parasDatas);


    // All parameters ride in the query string with state fixed at 3; the POST body built below is
    // empty.
    String url = NetworkUrl.BaseUrl+NetworkUrl.ReginGetCode+"?phone="+phoneText.getText().toString()+
            "&state="+3+"&encode="+final_para;
    Request request = new Request
            .Builder()
            .url(url)
            .post(fromBody.build())
            .build();
    Call call = okHttpClient.newCall(request);
    // enqueue returns at once and OkHttp calls back on a background thread, which is why every
    // view or dialog change below goes through runOnUiThread.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loading.dismiss();
            Tool.showToast(getContext(),"网络请求失败!");
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        try {
          // The whole body is read as one string and parsed; a body that is not JSON lands in the
          // JSONException catch below.
          JSONObject object = new JSONObject(response.body().string());
          if (object==null){
            return;
          }

          // optInt yields 0 when "status" is absent or not numeric, which falls into the error
          // branch.
          int code = object.optInt("status");


          if (code==200){
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                loading.dismiss();
              }
            });
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Counts down 60000 ms in 1000 ms steps, keeping the button disabled until
                // onFinish re-enables it.
                CountDownTimer timer = new CountDownTimer(60000,1000) {
                  @Override
                  public void onTick(long l) {
                    // Whole seconds left, from integer division: for l = 59999, 59999/1000 gives
                    // 59.
                    Jishi.setText(l/1000+"秒后重新获取");
                    Jishi.setEnabled(false);
                  }

                  @Override
                  public void onFinish() {
                    // After the countdown the button is enabled again so another code can be
                    // requested.
                    Jishi.setText("重新获取");
                    Jishi.setEnabled(true);
                  }
                };
                timer.start();
              }
            });

          }else {
            // On a non-200 status the "data" field is read as the message to show; optString gives
            // an empty string when it is missing.
            String msg = object.optString("data");
            //提示错误信息
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                loading.dismiss();
                Tool.showToast(getContext(),msg);
              }
            });
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

  }


  /**
   * 验证码登录
   */
  public void codeLogin(){

    // Same preferences file that the success branch of this login later writes the profile into.
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    // Stored regiID, or "0" when none has been saved, sent below as the jgId parameter.
    String deviceId = sharedPreferences.getString("regiID", "0");

    loading.show();

    OkHttpClient okHttpClient = new OkHttpClient();
    FormBody.Builder fromBody = new FormBody.Builder();


    // Phone, code, the constant device=android and jgId go in the query string, joined without URL
    // encoding.
    String url = NetworkUrl.BaseUrl+NetworkUrl.VerLoginPass+"?phone="+phoneText.getText().toString()
            +"&code="+codeText.getText().toString()+"&device="+"android"+
            "&jgId="+deviceId;
    Request request = new Request
            .Builder()
            .url(url)
            .post(fromBody.build())
            .build();
    Call call = okHttpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loading.dismiss();
            Tool.showToast(getContext(),"网络请求失败!");
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        try{
          // Parsed once; the status and data fields below are read from this object.
          JSONObject object = new JSONObject(response.body().string());
          if (object==null){
            return;
          }

          int status = object.optInt("status");

          // Only status 200 counts as a successful login; anything else shows the server's message
          // and stays on this screen.
          if (status == 200){

            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                loading.dismiss();
              }
            });

            // On success "data" holds the profile object whose fields are copied into preferences
            // below.
            JSONObject data = object.optJSONObject("data");
            String token = data.optString("token");
            String user_id = data.optString("unionid");
            String user_name = data.optString("nickname");
            String user_icon = data.optString("headimgurl");
            // userLevel is read as a number and stored as text, so a missing value is saved as
            // "0".
            String user_level = String.valueOf(data.optInt("userLevel"));
            String isNewUser = data.optString("isNewUser");

            //登录个人信息存储
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // "login" set to "1" marks the user as logged in, alongside the phone as typed and the
            // returned profile values.
            editor.putString("login" , "1" );
            editor.putString("user_phone" , phoneText.getText().toString());
            editor.putString("user_id" , user_id);
            editor.putString("token" , token);
            editor.putString("user_name" , user_name);
            editor.putString("user_icon" , user_icon);
            editor.putString("user_level" , user_level);
            editor.apply();
            editor.commit();


            // 弹出提示登陆成功

            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // isNewUser equal to "0" picks the long coupon toast; any other value, including a
                // missing one, gets the short success toast.
                if (isNewUser.equals("0")){
                  Toast.makeText(getActivity(),"登录成功,赠您一张3元优惠券哦!",Toast.LENGTH_LONG).show();
                }else {
                  Toast.makeText(getActivity(),"登录成功!",Toast.LENGTH_SHORT).show();
                }
              }
            });

            // WecomeActivity is started and the host activity finished, so back does not return to
            // the login screen.
            Intent intent = new Intent(getActivity(), WecomeActivity.class);
            startActivity(intent);
            getActivity().finish();
          }else {
            String msg = object.optString("data");
            //提示错误信息
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                loading.dismiss();
                Tool.showToast(getContext(),msg);
              }
            });
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });


  }


}
