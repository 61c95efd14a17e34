/*
 * Shared xUtils string callback that handles session expiry and request errors. onSuccess reads
 * errcode, and on 100004 it clears the user and the local database and then opens LoginActivity.
 * onError picks a toast by exception type, and cancel and finish do nothing.
 */
package cn.brariria.fanda.weight;

import android.content.Context;
import android.content.Intent;

import cn.brariria.fanda.App;
import cn.brariria.fanda.ui.LoginActivity;
import cn.brariria.fanda.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.net.UnknownHostException;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyCommonCallback implements Callback.CommonCallback<String> {
	private Context context;

    public MyCommonCallback(Context context) {
        // Keeps the application context so the callback does not hold on to an Activity after it
        // closes.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSuccess(String result) {
        try {
            // A missing errcode reads as 0, and non-JSON input throws into the empty catch, so
            // both cases are ignored.
            int errcode = JSON.parseObject(result).getIntValue("errcode");
            if (100004 == errcode) {
                // Token过期，清除本地信息
                loginout();
                //跳转到登录页面
                ToastUtils.showMessage(context, "身份已过期，请重新登录！");
                Intent intent = new Intent(context, LoginActivity.class);
                // Required because the intent is started from an application context, not from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
        if (ex != null) {
            // UnknownHostException is itself an IOException, so this branch covers every I/O
            // failure.
            if (ex instanceof UnknownHostException || ex instanceof IOException) {
                ToastUtils.showMessage(context, "网络错误");
            }else if (ex instanceof JSONException) {
                //Json解析失败
            }else {
                ToastUtils.showMessage(context, "发生错误，请稍后重试");
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    private void loginout(){
        App.user = null;

        try {
            App.mDb.dropDb();
            // Reopens the database after dropping it so App.mDb stays usable for the next login.
            App.mDb = x.getDb(App.daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
