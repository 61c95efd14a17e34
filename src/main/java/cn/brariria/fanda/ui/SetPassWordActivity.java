/*
 * Runs a change-password screen where the user types a new password twice and submits it. A shared
 * TextWatcher enables the submit button only while both fields hold text. The click handler
 * validates through attemptAlter, then alterCommit posts the password to the modifypwd endpoint
 * and closes the screen when the server reports status 0. The window and toolbar setup matches the
 * forgot-password screen, with the toolbar padded below a transparent status bar.
 */
package cn.brariria.fanda.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

@ContentView(R.layout.activity_setpassword)
public class SetPassWordActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.toolbar_back)
    TextView toolbarBack;

    @ViewInject(R.id.toolbar_title)
    TextView toolbarTitle;


    @ViewInject(R.id.new_pwd)
    private EditText new_pwd;
    @ViewInject(R.id.new_pwd_again)
    private EditText new_pwd_again;
    @ViewInject(R.id.commit_next)
    private Button commit_next;

    private ProgressDialog progressDialog;
    private boolean canSendCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("");
        toolbarTitle.setText("更换密码");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // LAYOUT_FULLSCREEN draws content under the transparent status bar; the padding after it
        // keeps the toolbar's content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置透明颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            toolbar.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
        }
        // Checks raw length, so whitespace-only input still enables the button; attemptAlter
        // rejects it on click.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (new_pwd.getText().toString().length() > 0
                        && new_pwd_again.getText().toString().length() > 0) {
                    commit_next.setEnabled(true);
                } else {
                    commit_next.setEnabled(false);
                }

            }
        };
        new_pwd.addTextChangedListener(textWatcher);
        new_pwd_again.addTextChangedListener(textWatcher);


    }

    @Event(R.id.commit_next)
    private void commit(View view) {

        // The trimmed values are what get sent, while attemptAlter compares the raw texts.
        String newPwd = new_pwd.getText().toString().trim();
        String newpwdagain = new_pwd_again.getText().toString().trim();
        // attemptAlter runs first so its inline errors appear, and && skips the trimmed comparison
        // when it fails.
        if (attemptAlter() && newPwd.equals(newpwdagain)) {
            alterCommit(newPwd);
        }

    }

    /**
     * Validates in order and stops at the first failure: a blank first entry, then a blank second
     * entry, then raw texts that differ. Only the failing field gets the error and focus. For
     * example, "abc" and "abd" pass both blank checks and fail on the mismatch, which marks the
     * second field.
     */
    public boolean attemptAlter() {
        boolean valid = false;
        // Reset errors.
        new_pwd.setError(null);
        new_pwd_again.setError(null);
        String newPwd = new_pwd.getText().toString();
        String newPwdAgain = new_pwd_again.getText().toString();
        if (TextUtils.isEmpty(newPwd.trim())) {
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

    @Event(R.id.toolbar_back)
    private void back(View view) {
        onBackPressed();
    }


    /**
     * Only the password is posted, repeated as confirm_password because both entries were required
     * to match before this call.
     */
    private void alterCommit(String newPwd) {
        final APIRequestParams commitParams = new APIRequestParams("https://www.app-host.example/api/user/modifypwd");
        commitParams.addParameter("password", newPwd);
        commitParams.addParameter("confirm_password", newPwd);
        x.http().post(commitParams, new MyCommonCallback(this)

        {
            /**
             * 成功的回调方法
             */
            @Override
            public void onSuccess(String result) {

                LogUtil.d("Code" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                Integer status = jsonObject.getInteger("status");
                jsonObject.getInteger("errcode");
                // A missing status falls through to the failure toast; status 0 shows success and
                // finishes the activity.
                if (status != null && status == 0) {
                    ToastUtils.showMessage(getBaseContext(), "修改成功");
                    finish();

                } else {
                    ToastUtils.showMessage(getBaseContext(), "修改失败");
                }
            }
        });
    }
}
