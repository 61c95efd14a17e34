/*
 * Fragment that inflates the fragment_register layout through the xUtils ContentView annotation
 * and adds no setup of its own.
 */
package cn.brariria.fanda.ui;

import android.os.Bundle;
import android.view.View;

import cn.brariria.fanda.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
