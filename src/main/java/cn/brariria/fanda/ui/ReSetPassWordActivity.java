/*
 * Drives a forgot-password screen: the user enters a phone number, requests an SMS code, then
 * types the code and a new password twice and submits. One TextWatcher keeps the submit button
 * enabled only while all four fields hold text. On click, attemptAlter validates the phone and
 * passwords before alterCommit posts them to the server. The code button posts the phone to an SMS
 * endpoint, and a shared 60-second CountDownTimer disables and relabels that button until it
 * finishes; the failure and error callbacks reset it sooner, and onDestroy cancels the timer.
 */
package cn.brariria.fanda.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brariria.fanda.R;
import cn.brariria.fanda.utils.ToastUtils;
import cn.brariria.fanda.utils.Utils;
import cn.brariria.fanda.weight.APIRequestParams;
import cn.brariria.fanda.weight.MyCommonCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_resetpassword)
public class ReSetPassWordActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.toolbar_back)
    TextView toolbarBack;

    @ViewInject(R.id.toolbar_title)
    TextView toolbarTitle;

    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.code)
    private EditText code;
    @ViewInject(R.id.getcode)
    private Button mSendCode;
    private boolean canSendCode = true;
    @ViewInject(R.id.new_pwd)
    private EditText new_pwd;
    @ViewInject(R.id.new_pwd_again)
    private EditText new_pwd_again;
    @ViewInject(R.id.commit_next)
    private Button commit_next;

    private ProgressDialog progressDialog;
    /**
     * Counts 60 seconds in 1-second steps, and each tick shows whole seconds left by integer
     * division, so 45300 ms remaining reads as 重新发送45s. The button stays disabled until onFinish
     * restores it.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(final long millisUntilFinished) {
            canSendCode = false;
            mSendCode.setEnabled(false);
            mSendCode.setText("重新发送" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mSendCode.setText("重新发送");
            canSendCode = true;
            mSendCode.setEnabled(true);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("");
        toolbarTitle.setText("忘记密码");
        // From KitKat on, the toolbar is padded down by the status bar height so its content is
        // not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);
        // ADJUST_PAN shifts the window so the focused field stays visible above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content extend behind the transparent status bar, which
            // is why the toolbar gets the status bar height as top padding just below.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置透明颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            toolbar.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
        }
        // One watcher is shared by all four fields, so editing any of them re-evaluates the whole
        // form. It checks raw length, so text made only of spaces still enables the button and is
        // left to attemptAlter to reject.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phone.getText().toString().length() > 0
                        && new_pwd.getText().toString().length() > 0
                        && new_pwd_again.getText().toString().length() > 0
                        && code.getText().toString().length() > 0) {
                    commit_next.setEnabled(true);
                } else {
                    commit_next.setEnabled(false);
                }

            }
        };
        phone.addTextChangedListener(textWatcher);
        new_pwd.addTextChangedListener(textWatcher);
        new_pwd_again.addTextChangedListener(textWatcher);
        code.addTextChangedListener(textWatcher);


    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops pending ticks from updating the send-code button once the
        // activity is destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Event(R.id.commit_next)
    private void commit(View view) {
        // The sent values are trimmed; attemptAlter refuses a password that trims to nothing.
        String phoneNum = phone.getText().toString().trim();
        String newPwd = new_pwd.getText().toString().trim();
        String temp_code = code.getText().toString().trim();
        if (attemptAlter()) {
            alterCommit(phoneNum, newPwd, temp_code);
        }

    }

    @Event(R.id.getcode)
    private void getcode(View view) {
        // The phone is trimmed before validation, so surrounding spaces don't count against it; an
        // invalid number gets an inline error and focus, and no request is sent.
        String temp_phone = phone.getText().toString().trim();
        if (!Utils.isPhoneValid(temp_phone)) {
            phone.setError("手机号码不正确");
            phone.requestFocus();
        } else {
            getCode(temp_phone);
        }

    }

    @Event(R.id.toolbar_back)
    private void back(View view) {
        onBackPressed();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only that field gets an error
     * and focus. Returns true only when the phone is valid, both passwords are non-blank and the
     * two raw texts are equal. The texts are compared untrimmed, so "abc " against "abc" is
     * reported as a mismatch.
     */
    public boolean attemptAlter() {
        boolean valid = false;
        // Reset errors.
        phone.setError(null);
        new_pwd.setError(null);
        new_pwd_again.setError(null);
        String temp_phone = phone.getText().toString();
        String newPwd = new_pwd.getText().toString();
        String newPwdAgain = new_pwd_again.getText().toString();

        if (!Utils.isPhoneValid(temp_phone)) {
            phone.setError("手机号码不正确");
            phone.requestFocus();
        } else if (TextUtils.isEmpty(newPwd.trim())) {
            new_pwd.setError("新密码不能为空");
            new_pwd.requestFocus();
        } else if (TextUtils.isEmpty(newPwdAgain.trim())) {
            new_pwd_again.setError("新密码不能为空");
            new_pwd_again.requestFocus();
        } else if (!newPwd.equals(newPwdAgain)) {
            new_pwd_again.setError("新密码不一致");
            new_pwd_again.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    private void alterCommit(String phoneNum, String newPwd, String code) {

        final APIRequestParams commitParams = new APIRequestParams("https://www.app-host.example/api/user/rememberpwd");
        commitParams.addParameter("mobile", phoneNum);
        commitParams.addParameter("code", code);
        commitParams.addParameter("password", newPwd);
        // confirm_password repeats newPwd because attemptAlter has already required both entries
        // to match.
        commitParams.addParameter("confirm_password", newPwd);
        x.http().post(commitParams, new MyCommonCallback(this) {
            /**
             * 成功的回调方法
             */
            @Override
            public void onSuccess(String result) {
                LogUtil.d("Code" + result);

                JSONObject jsonObject = JSON.parseObject(result);
                Integer status = jsonObject.getInteger("status");
                jsonObject.getInteger("errcode");
                // A missing status counts as failure. Only status 0 shows the success toast and
                // closes this screen.
                if (status != null && status == 0) {
                    ToastUtils.showMessage(getBaseContext(), "修改成功，请重新登录");
                    finish();

                } else {
                    ToastUtils.showMessage(getBaseContext(), "修改失败");
                }
            }

        });
    }
    /**
     * The timer is started in onSuccess before the reply is parsed, so the button locks on any
     * successful HTTP response and is unlocked again when the status says the send failed.
     */
    private void getCode(String mobile) {
         APIRequestParams commitParams = new APIRequestParams("https://www.app-host.example/api/sms/send");
        commitParams.addParameter("mobile", mobile);
        commitParams.addParameter("type",1);
        x.http().post(commitParams, new MyCommonCallback(this) {
            /**
             * 成功的回调方法
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.d("Code" + result);
                mCountDownTimer.start();
                JSONObject jsonObject = JSON.parseObject(result);
                Integer status = jsonObject.getInteger("status");
                jsonObject.getInteger("errcode");
                String errmsg = jsonObject.getString("errmsg");
                if (status != null && status == 0) {
                    ToastUtils.showMessage(getBaseContext(), "已发送验证码");
                    
                } else {
                    // Undoes the countdown just started. cancel does not call onFinish, so the
                    // button text and state are reset by hand.
                    mCountDownTimer.cancel();
                    canSendCode = true;
                    mSendCode.setEnabled(true);
                    mSendCode.setText("重新发送");
                    ToastUtils.showMessage(getBaseContext(), "发送失败" + errmsg);
                }
            }

            /**
             * 错误信息的回调方法
             */

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtil.d("onError");

                // The countdown starts only in onSuccess, so after a failed request only the
                // button needs restoring.
                canSendCode = true;
                mSendCode.setEnabled(true);
                mSendCode.setText("重新发送");
            }

        });
    }
}
