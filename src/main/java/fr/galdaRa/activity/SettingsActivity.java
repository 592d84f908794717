/*
 * Shows the settings screen by placing a SettingFragment through replaceFragment; createPage
 * returns no view of its own.
 */
package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.View;

import fr.galdaRa.fragment.setting.SettingFragment;

/**
 * Activity class for settings
 */

public class SettingsActivity extends GaldaRaActivity {

    @Override
    protected View createPage(Bundle savedInstanceState) {
        replaceFragment(new SettingFragment(), true);
        return null;
    }

}
