/*
 * Shows the help page in a WebView with JavaScript enabled; its address comes from
 * AppApplication.configModel.data.help. The host's progress dialog is shown before loading starts
 * and hidden when the page finishes.
 */
package com.tortenix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragmentActivity;

public class HelpFragment extends Fragment {


    private View view;
    private WebView web;
    private RelativeLayout rv_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and kept in a field, because onActivityCreated looks up the
        // children.
        view = inflater.inflate(R.layout.layout_webview, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rv_title = (RelativeLayout) view.findViewById(R.id.rv_title);
        // The title bar of the shared webview layout is hidden in this fragment.
        rv_title.setVisibility(View.GONE);
        web = (WebView) view.findViewById(R.id.web);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        // 启用JavaScript
        web.getSettings().setJavaScriptEnabled(true);
        // The progress dialog opened before loadUrl is closed here, unless the fragment has left its
        // host by then. Both casts require the host to be a BaseFragmentActivity, or a
        // ClassCastException is thrown.
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).hideProgressDialog();
                }

            }

        });

        ((BaseFragmentActivity) getActivity()).showProgressDialog();
        // The URL is loaded only after the dialog is shown, so onPageFinished always has an open
        // dialog to hide. configModel and its data must already be loaded, or this throws
        // NullPointerException.
        web.loadUrl(AppApplication.configModel.data.help);
    }


}
