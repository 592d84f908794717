/*
 * Builds its view in onCreateView: inflate the layout, stretch it to fill the container, then load
 * the URL from the arguments. A caller must therefore set the arguments before the fragment is
 * shown.
 */
package fr.galdaRa.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.galdaRa.R;
import fr.galdaRa.fragment.GaldaRaFragment;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_WEBVIEW_URL;

/**
 * Shows the page passed under the "url" argument in a WebView.
 */
public class WebviewFragment extends GaldaRaFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // Fills the parent whatever size the inflated root declared.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebView webvw = (WebView) view.findViewById(R.id.fragment_webview_webview);
        // Keeps redirects and links inside the page instead of opening the browser.
        webvw.setWebViewClient(new WebViewClient());
        // With no arguments the WebView stays empty; a bundle without the key gives a null URL.
        if(getArguments() != null)
            webvw.loadUrl(getArguments().getString(PARAM_WEBVIEW_URL));

        return view;
    }
}
