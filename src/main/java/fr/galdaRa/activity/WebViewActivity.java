/*
 * Places a SettingFragment through replaceFragment, exactly as SettingsActivity does, and returns
 * no view from createPage.
 */
package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.View;

import fr.galdaRa.fragment.setting.SettingFragment;

/**
 * Activity class that hosts the settings fragment
 */

public class WebViewActivity extends GaldaRaActivity {

    @Override
    protected View createPage(Bundle savedInstanceState) {
        replaceFragment(new SettingFragment(), true);
        return null;
    }

}
