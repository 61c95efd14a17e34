/*
 * Shows the topic page, a bundled HTML asset, inside a WebView under a toolbar that has a title
 * set and its back button hidden.
 */
package cn.brariria.fanda.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brariria.fanda.R;
import cn.brariria.fanda.utils.Utils;
import cn.brariria.fanda.utils.WebViewUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_topic)
public class TopicFragment extends BaseFragment {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.webview)
    private WebView mWebView;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewInject(R.id.toolbar_back)
    private  TextView toolbar_back;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle("");
        toolbarTitle.setText("话题");
        toolbar_back.setVisibility(View.GONE);
        // From KitKat on, the toolbar is padded by the status bar height so its content sits below
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, Utils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // The WebView is configured before loadUrl so the settings are in place when the page
        // loads.
        new WebViewUtil().initWebView(mWebView,getActivity());
        mWebView.loadUrl("file:///android_asset/html/topic.html");
    }
}
