/*
 * Runs a sign-up form. A tap on the validate button runs local checks, which gather every failure
 * into one newline-separated message. If any check fails, a dialog shows the message; if all pass,
 * the account-creation loader is restarted. onCreateLoader shows the progress indicator and builds
 * the User from the current field values, and onLoadFinished hides it after handling the result.
 * The view fields are set in initView and read by the getters and checks, so initView has to run
 * before initEvent or any listener.
 */
package fr.galdaRa.fragment.connection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.activity.LoginActivity;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.loader.CreateUserLoader;
import fr.galdaRa.model.PlainPassword;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserResponse;

import java.util.regex.Pattern;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_CREATE_ACCOUNT;

/**
 * Account creation form. Input is checked locally first, and only a clean form starts
 * CreateUserLoader under LOADER_CREATE_ACCOUNT. On success the user is sent to LoginActivity
 * rather than signed in.
 */
public class CreateAccountFragment extends GaldaRaFragment implements LoaderManager.LoaderCallbacks<UserResponse>
{ 
	/**
	 * Form widgets found in initView. The getters treat a null widget the same as an empty field,
	 * so a missing view gives the empty-fields message instead of a crash.
	 */
	private EditText    emailEditText;
	private EditText    pseudoEditText;
	private EditText    passwordEditText;
	private EditText    confirmPasswordEditText;
	private TextView    goToLoginText;
	private TextView    validateText;
	private CheckBox    checkBoxConditions;
	/**
	 * Shows the HTML label beside the conditions checkbox; its content is loaded in initEvent.
	 */
	private WebView webviewconditions;
    
    @Override
    public void onResume()
    {
        super.onResume();
        
    	// Sends a screen-view hit on every resume, so coming back to this screen counts again.
    	tracker.Screens().add(getString(R.string.xiti_page_creationcompte), getString(R.string.xiti_chapter_Authentification)).sendView();
    }    
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        // Replaces the root's layout params so the inflated form fills its parent whatever the
        // layout file sets.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // initEvent uses webviewconditions with no null check and attaches listeners to the found
        // views, so initView must come first.
        initView(view);
        initEvent();
        
        return view;
    }
    
    private void initView(final View view)
    {
        goToLoginText = (TextView) view.findViewById(R.id.page_create_account_btn_has_account);
        validateText = (TextView) view.findViewById(R.id.page_create_account_btn_validate);

		pseudoEditText = (EditText) view.findViewById(R.id.page_create_account_pseudo_edittext);
        emailEditText = (EditText) view.findViewById(R.id.page_create_account_email_edittext);
      
        passwordEditText = (EditText) view.findViewById(R.id.page_create_account_password_edittext);
        confirmPasswordEditText = (EditText) view.findViewById(R.id.page_create_account_confirm_password_edittext);

        checkBoxConditions = (CheckBox) view.findViewById(R.id.chkConditions);
        webviewconditions=(WebView) view.findViewById(R.id.webviewConditions);
    }
    
    private void initEvent()
    {
	    String   myHtmlString="<html><style>a {color :#dddddd; }</style><body style=\"color: #ffffff;\">J'accepte <a href='http://app.example/conditions-utilisation' target='_blanc'>les conditions générales d\'utilisation</a> et de <a href='http://app.example/contrat-cession-droits' target='_blanc'>cession de droits</a>."+"</body></html>";
	    // The transparent background lets the layout background show behind the label's white
	    // text.
	    webviewconditions.setBackgroundColor(Color.TRANSPARENT);

        // loadData would read the text as a URL, cut at its first '#'
        webviewconditions.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);

        // The null checks let a layout leave out either button without crashing.
        if(goToLoginText != null) {
			goToLoginText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getGaldaRaActivity().replaceFragment(new LoginFragment(), false);
				}
			});
		}

        if(validateText != null) {
        	validateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// verifyUserData returns "" when every check passes, so an empty string means
					// the form is valid.
					String error = verifyUserData();
					if (TextUtils.isEmpty(error)) {
						// restartLoader drops any earlier LOADER_CREATE_ACCOUNT loader, so each tap builds a
						// new CreateUserLoader from the current field values. forceLoad makes the
						// tap start a request.
						getLoaderManager().restartLoader(LOADER_CREATE_ACCOUNT,
                              null,
                              CreateAccountFragment.this).forceLoad();
					} else {
						Dialog dialog = DialogUtils.context(getGaldaRaActivity()).setMessage(
								getString(R.string.popup_title),
								error).setPositiveButton(getString(R.string.popup_ok)).build();
						dialog.show();
					}
				}
			});
        }        
    }
   
    @Override
    public Loader<UserResponse> onCreateLoader(int id, Bundle args)
    {
        // onCreateLoader runs when restartLoader builds a new loader. The progress shown here is
        // hidden again at the end of onLoadFinished.
        showProgress();
        
        // The User is a snapshot of the fields at this moment; edits made during the request are
        // not sent.
        return new CreateUserLoader(getGaldaRaActivity(), getUserToCreate());
    }

    
    @Override
    public void onLoadFinished(Loader<UserResponse> loader, UserResponse data)
    {
    	if (data != null)
        {
            if (data.isOk())
            {
                
            		Intent i = new Intent(getGaldaRaActivity(), LoginActivity.class);
    	            startActivity(i);                

    	            // Finishing the host removes the form from the task, so Back does not return
    	            // to it after a successful sign-up.
    	            getActivity().finish();
            }
            else
            {
                // display error message
                
            	String error = null;
            	
                // The server's error text is used when present. A null errors object or an empty
                // string falls back to the default text below.
                if (data.getErrors() != null) {
                	error = data.getErrors().getErrorString();
                }
                
                if (TextUtils.isEmpty(error)) {                	
                	error = getString(R.string.popup_error_defaut_text);
                }
                
                // Records a gesture hit for the failed creation before the dialog opens.
                tracker.Gestures().add(getString(R.string.xiti_action_errcreationcompte), getString(R.string.xiti_chapter_Authentification)).sendTouch();

                Dialog dialog = DialogUtils.context(getActivity()).setMessage(
						getString(R.string.popup_error),
						error).setPositiveButton(getString(R.string.popup_ok)).build();
				dialog.show();
            }
        }
        else
        {
            // With no data, a toast appears only when the network is down. Otherwise nothing is
            // shown and only the progress indicator is hidden.
            if ( !NetworkHelper.isNetworkActive() ) 
            {
            	showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }
        }
        // Runs on every path, including after the success branch has finished the activity.
        hideProgress();
    }
     
    @Override
    public void onLoaderReset(Loader<UserResponse> loader) {}
    
    /**
     * Reached from onCreateLoader after the tap handler's checks have passed. Both password fields
     * go into PlainPassword as first and second, so the confirmation is sent along with the
     * password.
     */
    private User getUserToCreate()
    {
    
    	String email = getEmail();
    	String pseudo = getPseudo();
    	String pwd = getpassword();
    	String pwd1 = getConfirmationPwd();
    	
    	User user = new User();    	
   	
    	 PlainPassword pass = new PlainPassword();
    	 pass.setFirst(pwd);
    	 pass.setSecond(pwd1);
    	 
    	 user.setPlainPassword(pass);
    	 user.setEmail(email);
    	 user.setUsername(pseudo);

    	 return user;
    }
    
    /**
     * Runs the checks in order: pseudo, email, password, conditions. A non-empty message is
     * appended on a new line only if the text so far does not already contain it. Example: if
     * pseudo and email are both blank, each gives popup_empty_fields, so that message appears
     * once; an unchecked box then adds its own message as a second line.
     */
    private String verifyUserData()
    {
        String email = getEmail();
        String pseudo = getPseudo();
        String pwd = getpassword();
        String pwd1 = getConfirmationPwd();

        String errorGlobal = "";

        if (TextUtils.isEmpty(pseudo))
        {
            errorGlobal = getString(R.string.popup_empty_fields);
        }
        
        String error = validEmail(email);
        if (!TextUtils.isEmpty(error) && !errorGlobal.contains(error))
        {
        	if (!TextUtils.isEmpty(errorGlobal)) {
        		errorGlobal += "\n";
        	}        	
            errorGlobal += error;
        }
        
        error = verifyPwd(pwd, pwd1);
        if (!TextUtils.isEmpty(error) && !errorGlobal.contains(error))
        {
        	if (!TextUtils.isEmpty(errorGlobal)) {
        		errorGlobal += "\n";
        	}        	
            errorGlobal += error;
        }

        error = verifyCond();
        if (!TextUtils.isEmpty(error) && !errorGlobal.contains(error))
        {
        	if (!TextUtils.isEmpty(errorGlobal)) {
        		errorGlobal += "\n";
        	}        	
            errorGlobal += error;
        }
        
        return errorGlobal;
    }
    
    private String verifyCond()
    {
    	String cndError ="";

        // An unchecked box gives a fixed message; a checked box gives "", which adds nothing.
        if (!checkBoxConditions.isChecked()) {
        	cndError = "Vous n'avez pas accepté les conditions générales d'utilisation";
    	}
        	return cndError;
    }

    private String verifyPwd(String pwd1, String pwd2)
    {
    	String pwdError ="";
    	
        // Checks run in order: presence, length, then equality. Example: "abc" with "abcdef" gives
        // the too-short message, not the mismatch one. "abcdef" with "abcdeg" gives the mismatch
        // message. Values arrive trimmed, so "  abc  " counts as 3 characters.
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2))
        {
        	// Both values need at least 6 characters, and there is no upper limit.
        	if (pwd1.length() >=6 && pwd2.length() >=6) {
        		if (!pwd1.equals(pwd2)) {
            		pwdError = getString(R.string.popup_pasdword_not_conform);
        		}
        	} else {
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
         
         // A null or empty email gives the empty-fields message. Any other value must match
         // Patterns.EMAIL_ADDRESS as a whole, not just contain an address.
         if (!TextUtils.isEmpty(email))
         {
            if (!pattern.matcher(email).matches()) {
            	mailMsg = getString(R.string.popup_email_not_valid);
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
        // only spaces trims to "", which TextUtils.isEmpty still treats as empty.
        return ((emailEditText != null && !TextUtils.isEmpty(emailEditText.getText())) ? emailEditText.getText().toString().trim() : null);
    }
    
    private String getpassword()
    {
        return ((passwordEditText != null && !TextUtils.isEmpty(passwordEditText.getText())) ? passwordEditText.getText().toString().trim() : null);
    }

    private String getPseudo()
    {
        // Unlike the other getters, this one does not trim. A pseudo made only of spaces therefore
        // passes the empty check and is sent as typed.
        return ((pseudoEditText != null && !TextUtils.isEmpty(pseudoEditText.getText())) ? pseudoEditText.getText().toString() : null);
    }

    private String getConfirmationPwd()
    {
        return ((confirmPasswordEditText != null && !TextUtils.isEmpty(confirmPasswordEditText.getText())) ? confirmPasswordEditText.getText().toString().trim() : null);
    }
}
