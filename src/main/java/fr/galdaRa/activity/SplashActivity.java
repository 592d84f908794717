/*
 * Shows the splash layout for at least three seconds while it checks the stored login. It first
 * sets up the analytics tracker, then reads the first stored User. If one exists, a LoginLoader
 * checks it; otherwise login counts as already finished and failed. The delayed runnable and
 * onLoadFinished both call goToNextPage. It opens HomeActivity or the walkthrough only when both
 * flags are set, whichever of the two finishes last.
 */
package fr.galdaRa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.TrackerListener;

import fr.galdaRa.R;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.loader.LoginLoader;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserResponse;

import java.util.HashMap;
import java.util.List;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_LOGIN_ID;

/**
 * Class that show splashscreen when the app start
 */
public class SplashActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<UserResponse> {

    /**
     * Minimum splash time: if login answers after 1 s, the next screen still opens at 3 s; if
     * login takes 5 s, it opens at 5 s.
     */
    private static final int DELAY_MILLIS = 3000;

    /**
     * The two flags only ever change from false to true, one set by the timer and one by the login
     * path; goToNextPage moves on only when both are true.
     */
    private boolean splashEnd = false;
    private boolean loginEnd = false;
    private User requestUser;
    /**
     * Stays false unless the loader returns a non-null response whose isOk() is true.
     */
    private boolean loginSuccess = false;
    private Tracker tracker;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the Application to ATInternet, so the app's Application class has to be that type
        // or this throws ClassCastException.
        tracker = ((ATInternet) getApplication()).getDefaultTracker();
        // Every callback only logs its message at verbose level; none of them changes the splash
        // flow.
        tracker.setListener(new TrackerListener() {
            @Override
            public void trackerNeedsFirstLaunchApproval(final String s) {
                Log.v("TRACKER 1", s);
            }

            @Override
            public void buildDidEnd(final HitStatus hitStatus, final String s) {
                Log.v("TRACKER 2", s);
            }

            @Override
            public void sendDidEnd(final HitStatus hitStatus, final String s) {
                Log.v("TRACKER 3", s);
            }

            @Override
            public void didCallPartner(final String s) {
                Log.v("TRACKER 4", s);
            }

            @Override
            public void warningDidOccur(final String s) {
                Log.v("TRACKER 5", s);
            }

            @Override
            public void saveDidEnd(final String s) {
                Log.v("TRACKER 6", s);
            }

            @Override
            public void errorDidOccur(final String s) {
                Log.v("TRACKER 7", s);
            }
        });

        // An anonymous HashMap subclass filled in its instance initializer; the site id comes from
        // a string resource.
        final HashMap<String, Object> config = new HashMap<String, Object>() {
            {
                put("site", getString(R.string.xiti_site_id));
                put("secure", false);
                put("identifier", "androidId");
                put("log", "logc1");
                put("logSSL", "logs4");
            }
        };
        tracker.setConfig(config, false, new SetConfigCallback() {
            @Override
            public void setConfigEnd() {
                Log.d(null, "Configuration is now set");
            }
        });

        setContentView(R.layout.activity_splash);

        // Only the first User row is used; with a null or empty list, no login is tried.
        final List<User> list = DatabaseHelper.getInstance().getUserDao().queryForAll();
        if (list != null && !list.isEmpty()) {
            requestUser = list.get(0);
            System.out.println("-------->USER != NULL");
            //restart loader or start
            getSupportLoaderManager().restartLoader(LOADER_LOGIN_ID, null, this).forceLoad();
        } else {
            // With no stored user there is nothing to check, so login is marked done and failed at
            // once, and only the timer decides when to leave.
            loginEnd = true;
            loginSuccess = false;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashEnd = true;
                goToNextPage();
            }
        }, DELAY_MILLIS);
    }


    @Override
    protected void onDestroy() {
        // a splash closed or recreated within the delay opens no screen
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Loader<UserResponse> onCreateLoader(final int id, final Bundle args) {
        return new LoginLoader(this, requestUser);
    }


    @Override
    public void onLoadFinished(final Loader<UserResponse> loader, final UserResponse userResponse) {
        System.out.println("-------->onLoadFinished");
        // A null response counts as a failure, the same as a response that is not ok.
        this.loginSuccess = (userResponse != null && userResponse.isOk());
        loginEnd = true;
        System.out.println("-------->gotonextpage");

        goToNextPage();
    }

    @Override
    public void onLoaderReset(final Loader<UserResponse> loader) {
    }

    protected void goToNextPage() {
        // Both callers go through runOnUiThread, so the flag check and startActivity always run on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("splash-------->RUN loginEnd:" + loginEnd + " splashend : " + splashEnd);
                if (loginEnd && splashEnd) {
                    final Intent i;
                    if (loginSuccess) {
                        System.out.println("splash-------->SUCEESS");
                        i = new Intent(SplashActivity.this, HomeActivity.class);
                    } else {
                        System.out.println("splash-------->FAILED");
                        i = new Intent(SplashActivity.this, WalkActivity1.class);
                        i.putExtra("to_login", true);
                    }

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                }
            }
        });
    }


}
