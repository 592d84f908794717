/*
 * Settings screen: inflates the settings layout, wires three text buttons that each open an in-app
 * web page, and wires two check rows that flip their own mark. It also reports a screen view to
 * the analytics tracker whenever the fragment resumes. onCreateView looks the widgets up before
 * attaching listeners. Each button then builds a fresh WebviewFragment carrying its page address
 * and hands it to the hosting activity's replaceFragment.
 */
package fr.galdaRa.fragment.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.activity.GaldaRaActivity;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.model.DisplayMode;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_WEBVIEW_URL;

public class SettingFragment extends GaldaRaFragment
{
    /**
     * Flipped only by its own click listener; the checked state is not read or saved anywhere in
     * this class, so it lasts only as long as the view.
     */
    private CheckedTextView notifCheckvw;//Activation notification
    private CheckedTextView wifiCheckvw;//Upload uniquement en wifi

    private TextView aboutBtn;//bouton a propos
    private TextView cguBtn;//bouton Conditions générales d’utilisation
    private TextView howtoBtn;//bouton comment ça marche ?

    @Override
    public void onResume()
    {
        // Each resume sends another screen view through the tracker inherited from
        // GaldaRaFragment, including when the user comes back from a web page opened by one of the
        // buttons.
        super.onResume();
        System.out.println("FRAGMENT : onresume : SettingFragment");
        //xiti
        this.tracker.Screens().add(this.getString(R.string.xiti_page_parametre), this.getString(R.string.xiti_chapter_parametre)).sendView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Forces the root to fill its parent on both axes, replacing whatever layout params
        // inflate with attachToRoot false gave it.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initView must run before initEvent, because the listeners are attached to the fields it
        // fills and any field still null is skipped.
        initView(view);
        initEvent();

        //Etat de la toolbar
        setToolbarDisplayMode(DisplayMode.HOME);
        
        return view;
    }

    /**
     * Initialisation view
     */
    private void initView(View view)
    {
        // findViewById returns null when the layout has no view with that id; initEvent checks
        // every field for null before attaching a listener, so such a widget simply gets no
        // behaviour.
        this.notifCheckvw = (CheckedTextView) view.findViewById(R.id.fragment_settings_notif_checkvw);
        this.wifiCheckvw = (CheckedTextView) view.findViewById(R.id.fragment_settings_wifi_checkvw);
        this.aboutBtn = (TextView) view.findViewById(R.id.fragment_settings_about_btn);
        this.cguBtn = (TextView) view.findViewById(R.id.fragment_settings_cgu_btn);
        this.howtoBtn = (TextView) view.findViewById(R.id.fragment_settings_howto_btn);
    }

    /**
     * Initialisation evenement
     */
    private void initEvent()
    {
        if(this.aboutBtn != null)
        {
            // All three buttons follow one pattern: a new WebviewFragment per click, the target
            // page address stored under PARAM_WEBVIEW_URL in its arguments, then replaceFragment
            // on the host activity.
            this.aboutBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //Lancement fragment webview
                    Fragment f = new WebviewFragment();
                    Bundle args = new Bundle();
                    args.putString(PARAM_WEBVIEW_URL, "http://www.sample-shop.example/a-propos");
                    // Arguments are attached before the fragment is handed to the activity, so
                    // they are already in place when the fragment is created.
                    f.setArguments(args);

                    GaldaRaActivity act = getGaldaRaActivity();
                    // Navigation is skipped when no GaldaRaActivity is attached at click time.
                    if(act != null)
                        getGaldaRaActivity().replaceFragment(f, true);
                }
            });
        }

        if(this.cguBtn != null)
        {
            this.cguBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //Lancement fragment webview
                    Fragment f = new WebviewFragment();
                    Bundle args = new Bundle();
                    args.putString(PARAM_WEBVIEW_URL, "http://www.sample-shop.example/conditions-utilisation");
                    f.setArguments(args);

                    GaldaRaActivity act = getGaldaRaActivity();
                    // Same guard as the about button: if the fragment is detached when the click
                    // lands, nothing happens.
                    if(act != null)
                        getGaldaRaActivity().replaceFragment(f, true);
                }
            });
        }

        if(this.howtoBtn != null)
        {
            this.howtoBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //Lancement fragment webview
                    Fragment f = new WebviewFragment();
                    Bundle args = new Bundle();
                    args.putString(PARAM_WEBVIEW_URL, "http://blog.sample-shop.example/2016/05/comment-ca-marche/");
                    f.setArguments(args);

                    GaldaRaActivity act = getGaldaRaActivity();
                    if(act != null)
                        getGaldaRaActivity().replaceFragment(f, true);
                }
            });
        }

        if(notifCheckvw != null)
        {
            this.notifCheckvw.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // toggle flips the mark on each click: an unchecked row becomes checked, and a
                    // checked row becomes unchecked.
                    notifCheckvw.toggle();
                }
            });
        }

        if(wifiCheckvw != null)
        {
            this.wifiCheckvw.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    wifiCheckvw.toggle();
                }
            });
        }
    }
}
