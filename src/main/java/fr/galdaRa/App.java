package fr.galdaRa;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.atinternet.tracker.ATInternet;

import fr.galdaRa.helper.utils.Logger;

/**
 * Application subclass built on the ATInternet tracker base. It keeps the single running instance
 * in a static field so the rest of the app can reach it without a Context.
 */
public class App extends ATInternet {

    /** DEBUG **/
    protected static String TAG;

    /** Static properties **/
    private static App mInstance;

    /** Private properties **/
    private boolean mApplicationEnable = true;
    /**
     * Set once in initLogger from the manifest's debuggable flag, not from a build constant.
     */
    private boolean mIsDebugMode;

    /**
     * Each font is null until its getter first loads it, then it is cached for the life of the
     * process.
     */
    private Typeface systemRegularFont;
    private Typeface systemLightFont;
    private Typeface systemMediumFont;
    private Typeface systemThinFont;
    private Typeface systemCondensedFont;

    @Override
    public void onCreate() {

        // Have to be called first to use.
        super.onCreate();

        // Initializes main instance.
        mInstance = this;

        // Initializes logger
        initLogger();
    }

    /**
     * Initialize the Logger and the debug mode flag.
     */
    private void initLogger() {
        // Initializes logger..
        Logger.setContext(this);

        // Sets the TAG.
        TAG = Logger.getTagForClass(getClass());

        // Sets the build mode.
        mIsDebugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Sets the devices informations.
        Logger.printDeviceInformation();
    }

    /**
     * Returns null until onCreate has run, so do not call it from static initializers that run
     * before the Application is created.
     */
    public static App getInstance() {
        return mInstance;
    }

    /**
     * The same object as getInstance(), typed as Context. It is also null before onCreate.
     */
    public static Context getContext() {
        return mInstance;
    }

    /**
     * Getter and converter for version code.
     *
     * @return Returns version code.
     */
    public int getAppVersion() {
        try {
            final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so this is not expected to happen. The checked
            // exception is wrapped so callers need no try block.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * This method return a true or false if the application is enable or not.
     *
     * @return Returns true if the application is enable or false if it is not.
     */
    public boolean isEnabled() {
        return mApplicationEnable;
    }

    /**
     * This method return a true or false if the application is running by the debug data or
     * release.
     *
     * @return Returns true if the app is run by the debug data or false if it's running by the
     * release data.
     */
    public boolean isDebuggable() {
        return mIsDebugMode;
    }


    /**
     * Loads the font lazily on first call. If loading throws, the error is dropped and null is
     * returned, and the next call tries again. Callers must accept a null Typeface.
     */
    public Typeface getSystemRegularFont() {
        if (systemRegularFont == null) {
            try {
                systemRegularFont = Typeface.createFromAsset(this.getAssets(), "font/Roboto-Regular.ttf");
            } catch (final Exception e) {

            }
        }
        return systemRegularFont;
    }

    public Typeface getSystemLightFont() {
        if (systemLightFont == null) {
            try {
                systemLightFont = Typeface.createFromAsset(this.getAssets(), "font/Roboto-Light.ttf");
            } catch (final Exception e) {

            }
        }
        return systemLightFont;
    }

    public Typeface getSystemMediumFont() {
        if (systemMediumFont == null) {
            try {
                systemMediumFont = Typeface.createFromAsset(this.getAssets(), "font/Roboto-Medium.ttf");
            } catch (final Exception e) {

            }
        }
        return systemMediumFont;
    }

    public Typeface getSystemThinFont() {
        if (systemThinFont == null) {
            try {
                systemThinFont = Typeface.createFromAsset(this.getAssets(), "font/Roboto-Thin.ttf");
            } catch (final Exception e) {

            }
        }
        return systemThinFont;
    }

    public Typeface getSystemCondensedFont() {
        if (systemCondensedFont == null) {
            try {
                systemCondensedFont = Typeface.createFromAsset(this.getAssets(), "font/RobotoCondensed-Bold.ttf");
            } catch (final Exception e) {

            }
        }
        return systemCondensedFont;
    }

}
