package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.View;

import fr.galdaRa.fragment.setting.HowtoFragment;

public class HowToActivity extends GaldaRaActivity {

    @Override
    protected View createPage(Bundle savedInstanceState) {
        // Content comes from the fragment, so no page view is returned.
        HowtoFragment f = new HowtoFragment();
        Bundle args = new Bundle();
        // The fragment receives the page to show under the "url" key.
        args.putString("url", "http://blog.app.example/2016/05/comment-ca-marche/");
        f.setArguments(args);
        replaceFragment(f, true);
        return null;
    }
}
