/*
 * Login screen: it checks the phone number and password locally, then posts them to the login
 * endpoint. A reply with status 0 stores the returned "data" account in App.user and opens
 * MainActivity; any other reply toasts the server's errmsg. The screen also hosts a
 * RegisterFragment in R.id.register and opens the reset-password screen from the forget button.
 * BaseActivity's injection sets up the fields and click handlers.
 */
package cn.brariria.fanda.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.brariria.fanda.App;
import cn.brariria.fanda.R;
import cn.brariria.fanda.bean.User;
import cn.brariria.fanda.utils.ToastUtils;
import cn.brariria.fanda.utils.Utils;
import cn.brariria.fanda.weight.APIRequestParams;
import cn.brariria.fanda.weight.MyCommonCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.password)
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.register, new RegisterFragment()).commit();
        }
    }

    @Event(R.id.login)
    private void login(View view) {
        // The phone is trimmed but the password is not, so spaces around a password are sent as
        // typed.
        String temp_phone = phone.getText().toString().trim();
        String temp_password = password.getText().toString();
        // Clears errors left from an earlier attempt; only the first failing check below sets a
        // new one.
        phone.setError(null);
        password.setError(null);
        if (!Utils.isPhoneValid(temp_phone)) {
            phone.setError("手机号码不正确");
            phone.requestFocus();
        } else if (TextUtils.isEmpty(temp_password)) {
            password.setError("密码不能为空");
            password.requestFocus();
        } else {
            APIRequestParams params = new APIRequestParams("https://www.app-host.example/api/user/login");
            params.addParameter("mobile", temp_phone);
            params.addParameter("password", temp_password);
            x.http().post(params, new MyCommonCallback(this) {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    Integer status = jsonObject.getInteger("status");
                    // A missing status counts as failure, and the null check avoids unboxing a
                    // null Integer.
                    if (status != null && status == 0) {
                        App.user = jsonObject.getObject("data", User.class);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    } else {
                        // errmsg is appended with no separator, e.g. 登录失败 followed by 手机号或密码错误 for
                        // a wrong password.
                        ToastUtils.showMessage(getBaseContext(), "登录失败" + jsonObject.getString("errmsg"));
                    }
                }
            });
        }
    }

    @Event(R.id.forget)
    private void forget(View view) {
        startActivity(new Intent(this, ReSetPassWordActivity.class));
    }
}
