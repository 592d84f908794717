/*
 * Opens the how-to page as a web page inside a fragment, passing the page address as an argument.
 * It returns no view of its own, and the fragment supplies the content.
 */
package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.View;

import fr.galdaRa.fragment.setting.HowtoFragment;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_WEBVIEW_URL;

public class HowToActivity extends GaldaRaActivity {

    @Override
    protected View createPage(Bundle savedInstanceState) {
        HowtoFragment f = new HowtoFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_WEBVIEW_URL, "http://blog.app.example/2016/05/comment-ca-marche/");
        f.setArguments(args);
        replaceFragment(f, true);
        return null;
    }
}
