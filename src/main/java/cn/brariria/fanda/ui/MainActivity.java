/*
 * Adds a TopicFragment to R.id.content and opens SetPassWordActivity from the change_pwd button;
 * BaseActivity's injection sets up the layout and click wiring.
 */
package cn.brariria.fanda.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.brariria.fanda.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The main screen after login: the topics page and a button to change the password.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, where the restored fragment is already attached.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new TopicFragment()).commit();
        }
    }

    @Event(R.id.change_pwd)
    private void changePassword(View view) {
        startActivity(new Intent(this, SetPassWordActivity.class));
    }
}
