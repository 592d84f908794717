/*
 * Runs a sign-in form. A tap on the connect button checks the typed email and password. Any
 * failures appear together in one dialog; if all checks pass, the login loader is restarted.
 * onCreateLoader builds the User from the fields. The result callback opens HomeActivity and
 * finishes the host, or shows the server error or a default text, or shows a toast when there is
 * no data and no network. Two other taps swap in the sign-up fragment or open the password-reset
 * page outside the app. Progress is shown when the loader is created and hidden at the end of
 * every result.
 */
package fr.galdaRa.fragment.connection;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.activity.HomeActivity;
import fr.galdaRa.activity.GaldaRaActivity;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.helper.utils.Logger;
import fr.galdaRa.loader.LoginLoader;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserResponse;

import java.util.regex.Pattern;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_LOGIN_ID;
import static fr.galdaRa.constant.ConstantsIntent.PARAMS_IS_ROOT_PAGE_EXTRA;

/**
 * Login form. It checks email and password locally, then runs LoginLoader under LOADER_LOGIN_ID. On
 * success it opens HomeActivity and finishes the host activity.
 */
public class LoginFragment extends GaldaRaFragment implements LoaderManager.LoaderCallbacks<UserResponse>
{
    protected static final String TAG = Logger.getTagForClass(LoginFragment.class);

    private EditText    emailEditText;
    private EditText    passwordEditText;

    private TextView    connectText;
    private TextView    createAccountText;
    private TextView forgetPasswordTextView;

    /**
     * Holds the last User built by getUser; each call replaces it.
     */
    private User userRequest;

    @Override
    public void onResume() {
        super.onResume();

        tracker.Screens().add(getString(R.string.xiti_page_login), getString(R.string.xiti_chapter_Authentification)).sendView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Makes the inflated root fill its parent, overriding the layout's own root params.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // initEvent attaches listeners to the widgets found here, so the order matters.
        initView(view);
        initEvent();

        return view;
    }

    private void initView(final View view)
    {
        emailEditText = (EditText) view.findViewById(R.id.page_login_pseudo_edittext);
        passwordEditText = (EditText) view.findViewById(R.id.page_login_password_edittext);
        connectText = (TextView) view.findViewById(R.id.page_login_btn_connect);
        createAccountText = (TextView) view.findViewById(R.id.page_login_create_acount_btn);
        forgetPasswordTextView = (TextView) view.findViewById(R.id.page_login_forget_password_text);
    }

    private void initEvent()
    {
        if (connectText != null) {
            connectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty result means both checks passed.
                    String error = verifyUserData();
                    if (TextUtils.isEmpty(error)) {
                        // restartLoader discards any earlier LOADER_LOGIN_ID loader, so every tap
                        // sends the credentials currently typed. forceLoad makes the tap start a
                        // request.
                        getLoaderManager().restartLoader(LOADER_LOGIN_ID,
                                null,
                                LoginFragment.this).forceLoad();
                    } else {
                        Dialog dialog = DialogUtils.context(getGaldaRaActivity()).setMessage(
                                getString(R.string.popup_title),
                                error).setPositiveButton(getString(R.string.popup_ok)).build();
                        dialog.show();
                    }
                }
            });
        }

        if (createAccountText != null) {
            createAccountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaldaRaActivity act = getGaldaRaActivity();
                    // getGaldaRaActivity() can be null while the fragment is detached, so the
                    // fragment switch is skipped in that case.
                    if (act != null) {
                        act.replaceFragment(new CreateAccountFragment(), false);
                    }
                }
            });
        }
        // For Forgotten Password
        if (forgetPasswordTextView != null) {
            forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url="https://www.app.example/resetting/request";
                    // Hands the reset page to whatever app handles ACTION_VIEW for that URI; the
                    // reset itself happens outside this app.
                    Intent i=new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

            });
        }
    }


    @Override
    public Loader<UserResponse> onCreateLoader(int id, Bundle args)
    {
        // Paired with the hideProgress call at the end of onLoadFinished.
        showProgress();

        // The credentials are read from the fields now, when restartLoader creates the loader.
        return new LoginLoader(getGaldaRaActivity(), getUser());
    }

    @Override
    public void onLoadFinished(Loader<UserResponse> loader, UserResponse data)
    {
        if (data != null)
        {
            if (data.isOk())
            {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP closes any activities above an existing HomeActivity in the task and
                // brings that one forward. NO_ANIMATION turns off the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra(PARAMS_IS_ROOT_PAGE_EXTRA, true);

                startActivity(intent);

                // Finishing the host keeps the login screen out of the back stack once sign-in
                // succeeds.
                getActivity().finish();
            }
            else
            {
                // display error message

                String error = null;
                // The server's text is used when present. A null errors object or empty text falls
                // back to the default message.
                if (data.getErrors() != null) {
                    error = data.getErrors().getErrorString();
                    System.out.println("---------------> ERREUR : " + error);
                }

                if (TextUtils.isEmpty(error)) {
                    error = getString(R.string.popup_error_defaut_text);
                }

                // Records a gesture hit for the failed login before the dialog opens.
                tracker.Gestures().add(getString(R.string.xiti_action_errconnexion), getString(R.string.xiti_chapter_Authentification)).sendTouch();

                System.out.println("---------------> ERREUR : " + data);

                Dialog dialog = DialogUtils.context(getActivity()).setMessage(
                        getString(R.string.popup_error),
                        error).setPositiveButton(getString(R.string.popup_ok)).build();
                dialog.show();
            }
        }
        else
        {
            // With no data, the user is told only when the network is down. Otherwise the callback
            // just hides the progress indicator.
            if ( !NetworkHelper.isNetworkActive() )
            {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }
        }
        // Runs on every path, including after the activity has been finished on success.
        hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<UserResponse> loader) {}

    /**
     * Builds a new User on each call and stores it in userRequest. Blank fields become null here.
     * The password is set as a single value, with no confirmation.
     */
    public User getUser() {
        String email = getEmail();
        String pwd = getpassword();

        userRequest = new User();
        userRequest.setEmail(email);
        userRequest.setPassword(pwd);

        return userRequest;
    }
    
    /**
     * Checks the email first, then the password. Duplicate messages are skipped by a substring
     * test, so blank email and blank password both give popup_empty_fields, which is shown once. A
     * bad email message includes the typed address, so it never merges with the password message.
     */
    private String verifyUserData()
    {
        String email = getEmail();
        String pwd = getpassword();

        String errorGlobal = "";
        String error = validEmail(email);
        if (!TextUtils.isEmpty(error) && !errorGlobal.contains(error))
        {
        	if (!TextUtils.isEmpty(errorGlobal)) {
        		errorGlobal += "\n";
        	}        	
            errorGlobal += error;
        }
        
        error = verifyPwd(pwd);
        if (!TextUtils.isEmpty(error) && !errorGlobal.contains(error))
        {
        	if (!TextUtils.isEmpty(errorGlobal)) {
        		errorGlobal += "\n";
        	}        	
            errorGlobal += error;
        }
        
        return errorGlobal;
    }

    private String verifyPwd(String pwd1)
    {
        String pwdError ="";

        if (!TextUtils.isEmpty(pwd1))
        {
            // The length is counted after trimming. Example: "12345" gives the too-short message
            // and "123456" passes; there is no upper limit.
            if (pwd1.length() < 6) {
                pwdError = getString(R.string.popup_password_short);
            }
        }
        else
        {
            pwdError = getString(R.string.popup_empty_fields);
        }
        return pwdError;
    }

    private String validEmail(String email)
    {
        String mailMsg = "";

        Pattern pattern = Patterns.EMAIL_ADDRESS;

        if (!TextUtils.isEmpty(email))
        {
            if (!pattern.matcher(email).matches()) {
                // The typed address is appended straight after the message with no separator.
                // Example: "abc" produces the message followed directly by "abc".
                mailMsg = getString(R.string.popup_email_not_valid)+email;
            }
        }
        else
        {
            mailMsg = getString(R.string.popup_empty_fields);
        }
        return mailMsg;
    }

    private String getEmail()
    {
        // Returns null for a missing widget or empty text, and otherwise the trimmed text. Text of
        // only spaces becomes "" and is treated as empty by the checks.
        return ((emailEditText != null && !TextUtils.isEmpty(emailEditText.getText())) ? emailEditText.getText().toString().trim() : null);
    }

    private String getpassword()
    {
        return ((passwordEditText != null && !TextUtils.isEmpty(passwordEditText.getText())) ? passwordEditText.getText().toString().trim() : null);
    }
}
