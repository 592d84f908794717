/*
 * Chooses the first account screen: the login form when the local database holds at least one
 * user, otherwise account creation. When launched with the from_walk extra set, it goes straight
 * to account creation and leaves the toolbar mode unchanged.
 */
package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.fragment.connection.CreateAccountFragment;
import fr.galdaRa.fragment.connection.LoginFragment;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.User;

import java.util.List;

public class LoginActivity extends GaldaRaActivity {

    private boolean from_walk = false;

    @Override
    protected View createPage(Bundle savedInstanceState) {

        from_walk = getIntent().getBooleanExtra("from_walk",false);
        if (!from_walk) {
            setToolbarDisplayMode(DisplayMode.NOTHING);

            GaldaRaFragment fragment;
            List<User> users = DatabaseHelper.getInstance().getUserDao().queryForAll();
            if (users != null && !users.isEmpty()) {
                fragment = new LoginFragment();
            } else {
                fragment = new CreateAccountFragment();
            }
            replaceFragment(fragment, false);
        }
        else {
            replaceFragment(new CreateAccountFragment(), false);
        }
        return null;
    }

    /**
     * Left empty so this screen sets up neither drawer.
     */
    @Override
    protected void initSideMenuDrawer(){}

    @Override
    protected void initNotificationMenuDrawer(){}

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
