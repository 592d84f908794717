/*
 * Fields are filled from a fetched UserInfo kept in requestUser, and a Save that passes validation
 * edits that same object in place and sends it back. Both loader callbacks show a progress
 * indicator when their loader is created and hide it once any result arrives. A toast appears only
 * when a result is null while the network is down. The text getters turn empty input into null and
 * the setters turn null into an empty field, so blank means the same thing in the form and in
 * UserInfo. The log-out button removes the stored user row and returns to LoginActivity.
 */
package fr.galdaRa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.loader.GetUserInfoLoader;
import fr.galdaRa.loader.UpdateUserLoader;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.model.UserResponse;

import java.util.List;
import java.util.regex.Pattern;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_GET_USER_INFOS;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_UPDATE_USER_INFO;

/**
 * Screen that shows and edits the signed-in user's details. The details are loaded with
 * LOADER_GET_USER_INFOS and saved with LOADER_UPDATE_USER_INFO.
 */
public class AccountInfoActivity extends GaldaRaActivity {

    /** DATA **/
    private EditText adressEditvw, cityEditvw, firstNameEditvw, nameEditvw, payPalEmailEditvw, phoneEditvw, postalCodeEditvw;

    /**
     * option1Checkvw is read and written as the service newsletter flag (nl_service), and
     * option2Checkvw as the partner flag (nl_partenaire); see isInformationActive and
     * isPartenaireActive.
     */
    private CheckedTextView option1Checkvw, option2Checkvw;

    private TextView saveChangesBtn, eraseAccountBtn, deconectBtn;

    /**
     * Holds the last user returned by a fetch or by a successful save, and is null until then.
     * getUserInfoToUpdate overwrites only the form-backed fields on it, so any other values it
     * holds from the server are sent back unchanged.
     */
    private UserInfo requestUser;

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, not only on first creation, so coming back to this screen records
        // another page view with the tracker.
        tracker.Screens().add(getString(R.string.xiti_page_infospersos),getString(R.string.xiti_chapter_moncompte)).sendView();
    }

    @Override
    protected View createPage(Bundle saveInstanceState) {

        final ViewGroup contentView = inflatePage(R.layout.activity_account_info);
        // Makes the inflated page fill its parent, whatever layout params the inflater gave it.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView(contentView);
        initEvent();
        setToolbarDisplayMode(DisplayMode.HOME);
        // restartLoader discards any earlier LOADER_GET_USER_INFOS loader, so each page creation
        // fetches fresh data. The fields are filled in GetUserInfosCallback.onLoadFinished.
        getSupportLoaderManager().restartLoader(LOADER_GET_USER_INFOS, null, GetUserInfosCallback).forceLoad();

        return contentView;
    }

    /**
     * If an id is missing from the layout, its field stays null. Every getter, setter and listener
     * in this class checks for that.
     */
    private void initView(ViewGroup contentView) {
        nameEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_name_edittext);
        firstNameEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_prenom_edittext);
        phoneEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_phone_edittext);
        adressEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_creditcard_edittext);
        postalCodeEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_codepostal_edittext);
        cityEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_ville_edittext);
        payPalEmailEditvw = (EditText) contentView.findViewById(R.id.activity_personel_info_email_edittext);
        option1Checkvw = (CheckedTextView) contentView.findViewById(R.id.activity_personel_info_option1);
        option2Checkvw = (CheckedTextView) contentView.findViewById(R.id.activity_personel_info_option2);

        saveChangesBtn = (TextView) contentView.findViewById(R.id.activity_personel_information_save_change_btn);
        eraseAccountBtn = (TextView) contentView.findViewById(R.id.activity_personel_information_delete_account_btn);
        deconectBtn = (TextView) contentView.findViewById(R.id.activity_personel_information_deconnect_btn);
    }

    private void initEvent() {
        if (saveChangesBtn != null) {
            saveChangesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // verifyUserData returns an empty string when the form is acceptable.
                    // Otherwise it returns every message joined by newlines, and that text becomes
                    // the dialog body.
                    final String error = verifyUserData();
                    if (TextUtils.isEmpty(error)) {
                        // LOADER_UPDATE_USER_INFO differs from LOADER_GET_USER_INFOS, so a save does
                        // not replace a pending fetch. onCreateLoader reads requestUser, which is set once a
                        // fetch has returned a user, and is a new one before that.
                        getSupportLoaderManager().restartLoader(LOADER_UPDATE_USER_INFO, null, UpdateUserInfosCallback)
                                .forceLoad();
                    } else {
                        final Dialog dialog = DialogUtils.context(AccountInfoActivity.this)
                                .setMessage(getString(R.string.popup_title), error)
                                .setPositiveButton(getString(R.string.popup_ok)).build();
                        dialog.show();
                    }
                }
            });
        }

        if (deconectBtn != null) {
            deconectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Only the first stored user row, if any, is deleted. An empty table skips the
                    // delete but still leads to the login screen.
                    User user = null;
                    List<User> list = DatabaseHelper.getInstance().getUserDao().queryForAll();
                    if (list.size() != 0) {
                        user = list.get(0);
                    }
                    if (user != null) {
                        final int success = DatabaseHelper.getInstance().getUserDao().delete(user);
                        // Logs the value returned by delete.
                        Log.v("DELOG", String.valueOf(success));
                    }

                    tracker.Gestures().add(getString(R.string.xiti_action_deconnexion)
                            , getString(R.string.xiti_chapter_moncompte)).sendTouch();

                    Intent intent = new Intent(AccountInfoActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes any activities above an existing LoginActivity in the
                    // task, and finish() closes this screen, so Back does not return to the
                    // account page after signing out.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
        }
        if (eraseAccountBtn != null) {
            eraseAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }
        if (option1Checkvw != null) {
            option1Checkvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A click does not change the checked state here unless the listener toggles
                    // it. The state is read only when a save builds the request.
                    option1Checkvw.toggle();
                }
            });
        }
        if (option2Checkvw != null) {
            option2Checkvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    option2Checkvw.toggle();
                }
            });
        }

    }

    // ////////////////////////////////////////////////////////////////////////
    // / TOOLS
    // ////////////////////////////////////////////////////////////////////////

    private void refreshUserInfos(UserInfo userInfo) {
        // A null argument leaves both the form and requestUser as they were.
        if (userInfo != null) {
            requestUser = userInfo;
            setFirstName(userInfo.getFirst_name());
            setName(userInfo.getLast_name());
            setPayPalEmail(userInfo.getPaypal_acc());
            setPhone(userInfo.getTelephone());
            setAdress(userInfo.getRoute());
            setPostalCode(userInfo.getPostal_code());
            setVille(userInfo.getLocality());
            setPartenaireActive(userInfo.getNl_partenaire());
            setInformationActive(userInfo.getNl_service());
        }
    }

    /**
     * Changes and returns the same requestUser object that was filled by the last fetch, or a new
     * one when no fetch has returned a user yet. Empty fields become null, not "".
     */
    public UserInfo getUserInfoToUpdate() {
        if (requestUser == null)
            requestUser = new UserInfo();
        final String emailPaypal = getPaypalEmail();
        final String firstname = getFirstName();
        final String lastname = getName();
        final String adresse = getAdress();
        final String phone = getPhone();
        final String codePostal = getPostalCode();
        final String ville = getVille();

        requestUser.setPaypal_acc(emailPaypal);
        requestUser.setFirst_name(firstname);
        requestUser.setLast_name(lastname);
        requestUser.setLocality(ville);
        requestUser.setPostal_code(codePostal);
        requestUser.setTelephone(phone);
        requestUser.setRoute(adresse);
        // The flags come straight from the checkboxes, so an unchecked or missing view always
        // sends false.
        requestUser.setNl_partenaire(isPartenaireActive());
        requestUser.setNl_service(isInformationActive());
        return requestUser;
    }

    /**
     * The form is rejected only when all six text fields other than the email are blank; a single
     * filled field is enough to pass. The email is checked only when present. Example: first name
     * "Ana" with email "abc" gives just the invalid-email message. All fields blank with email
     * "abc" gives the empty-fields message, a newline, then the invalid-email message.
     */
    private String verifyUserData() {
        final String email = getPaypalEmail();
        final String lastname = getName();
        final String firstname = getFirstName();
        final String adresse = getAdress();
        final String phone = getPhone();
        final String codePostal = getPostalCode();
        final String ville = getVille();
        String errorGlobal = "";

        if (TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname) &&
                TextUtils.isEmpty(adresse) && TextUtils.isEmpty(phone)
                && TextUtils.isEmpty(codePostal) && TextUtils.isEmpty(ville)) {
            errorGlobal = getString(R.string.popup_empty_fields);
        }
        if (!TextUtils.isEmpty(email)) {
            final String error = validPaypalEmail(email);
            // The contains check stops the same message from being added twice, for example when
            // the email check returns the empty-fields text that is already present.
            if (!TextUtils.isEmpty(error) && !errorGlobal.contains(error)) {
                if (!TextUtils.isEmpty(errorGlobal)) {
                    // The newline separates messages only when one is already present, so a lone
                    // email error has no leading blank line.
                    errorGlobal += "\n";
                }
                errorGlobal += error;
            }
        }

        return errorGlobal;

    }

    /**
     * Returns "" for a value that matches Android's Patterns.EMAIL_ADDRESS. A value that does not
     * match gives the invalid-email message, and null or empty input gives the empty-fields
     * message.
     */
    private String validPaypalEmail(String paypalEmail) {
        String mailMsg = "";
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        if (!TextUtils.isEmpty(paypalEmail)) {
            if (!emailPattern.matcher(paypalEmail).matches()) {
                mailMsg = getString(R.string.popup_email_not_valid);
            }

        } else {
            mailMsg = getString(R.string.popup_empty_fields);
        }

        return mailMsg;
    }

    /**
     * Kept in a field so that every restartLoader call for LOADER_GET_USER_INFOS passes the same
     * callback object.
     */
    LoaderManager.LoaderCallbacks<UserInfo> GetUserInfosCallback = new LoaderManager.LoaderCallbacks<UserInfo>() {

        @Override
        public void onLoaderReset(Loader<UserInfo> arg0) {

        }

        @Override
        public void onLoadFinished(Loader<UserInfo> arg0, UserInfo data) {
            // A null result means the fetch produced no user. The toast appears only when
            // NetworkHelper reports no active network; otherwise nothing is shown.
            if (data != null) {
                refreshUserInfos(data);

            } else {
                if (!NetworkHelper.isNetworkActive()) {
                    showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
                }
            }
            // Runs on every outcome, which balances the showProgress call in onCreateLoader.
            hideProgress();
        }

        @Override
        public Loader<UserInfo> onCreateLoader(int arg0, Bundle arg1) {

            // The progress indicator starts here rather than at the restartLoader call, because
            // restartLoader calls onCreateLoader to build each new loader.
            showProgress();

            return new GetUserInfoLoader(AccountInfoActivity.this);
        }
    };

    LoaderManager.LoaderCallbacks<UserResponse> UpdateUserInfosCallback = new LoaderManager.LoaderCallbacks<UserResponse>() {

        @Override
        public void onLoaderReset(Loader<UserResponse> arg0) {

        }

        @Override
        public void onLoadFinished(Loader<UserResponse> arg0, UserResponse data) {
            // A null response is handled like a failed fetch. isOk decides between the success
            // dialog and the error dialog.
            if (data != null) {
                if (data.isOk()) {
                    final Dialog dialog = DialogUtils.context(AccountInfoActivity.this)
                            .setMessage(getString(R.string.app_name),
                                    getString(R.string.popup_update_user_infos_ok))
                            .setPositiveButton(getString(R.string.popup_ok)).build();
                    dialog.show();
                    // Reloads the form from the user data in the response. If that data is null,
                    // refreshUserInfos keeps the form as typed.
                    refreshUserInfos(data.getUserInfos());
                } else {
                    String errorMsg = null;
                    if (data.getErrors() != null) {
                        // The server's error text is used first. The generic default message is
                        // used when the errors object is missing or its string is empty.
                        errorMsg = data.getErrors().getErrorString();
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.popup_error_defaut_text);
                    }
                    final Dialog dialog = DialogUtils.context(AccountInfoActivity.this)
                            .setMessage(getString(R.string.popup_error), errorMsg)
                            .setPositiveButton(getString(R.string.popup_ok)).build();
                    dialog.show();
                }

            } else {
                if (!NetworkHelper.isNetworkActive()) {
                    showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
                }
            }
            hideProgress();
        }

        @Override
        public Loader<UserResponse> onCreateLoader(int arg0, Bundle arg1) {
            showProgress();
            // getUserInfoToUpdate runs when the loader is created, so the request carries the form
            // values from the moment Save passed validation.
            return new UpdateUserLoader(AccountInfoActivity.this, getUserInfoToUpdate());
        }
    };

    // ////////////////////////////////////////////////////////////////////////
    // / PERSONAL INFOS
    // ////////////////////////////////////////////////////////////////////////
    private String getPaypalEmail() {
        // Returns null, not "", for an empty or missing field, so blank inputs reach UserInfo as
        // null.
        return (payPalEmailEditvw != null && !TextUtils.isEmpty(payPalEmailEditvw.getText())) ? payPalEmailEditvw
                .getText().toString() : null;
    }

    /**
     * Null and empty both clear the field, so a value the server lacks wipes any earlier text
     * instead of leaving it in place.
     */
    private void setPayPalEmail(String payPalEmail) {
        if (payPalEmailEditvw != null) {
            if (!TextUtils.isEmpty(payPalEmail)) {
                payPalEmailEditvw.setText(payPalEmail);
            } else {
                payPalEmailEditvw.setText("");
            }
        }
    }

    private String getName() {
        return (nameEditvw != null && !TextUtils.isEmpty(nameEditvw.getText())) ? nameEditvw
                .getText().toString() : null;
    }

    private void setName(String name) {
        if (nameEditvw != null) {
            if (!TextUtils.isEmpty(name)) {
                nameEditvw.setText(name);
            } else {
                nameEditvw.setText("");
            }
        }
    }

    private String getFirstName() {
        return (firstNameEditvw != null && !TextUtils.isEmpty(firstNameEditvw.getText())) ? firstNameEditvw
                .getText().toString() : null;
    }

    private void setFirstName(String firstName) {
        if (firstNameEditvw != null) {
            if (!TextUtils.isEmpty(firstName)) {
                firstNameEditvw.setText(firstName);
            } else {
                firstNameEditvw.setText("");
            }
        }
    }

    private String getPhone() {
        return (phoneEditvw != null && !TextUtils.isEmpty(phoneEditvw.getText())) ? phoneEditvw
                .getText().toString() : null;
    }

    private void setPhone(String phone) {
        if (phoneEditvw != null) {
            if (!TextUtils.isEmpty(phone)) {
                phoneEditvw.setText(phone);
            } else {
                phoneEditvw.setText("");
            }
        }
    }

    private String getPostalCode() {
        return (postalCodeEditvw != null && !TextUtils.isEmpty(postalCodeEditvw.getText())) ? postalCodeEditvw
                .getText().toString() : null;
    }

    private void setPostalCode(String postalCode) {
        if (postalCodeEditvw != null) {
            if (!TextUtils.isEmpty(postalCode)) {
                postalCodeEditvw.setText(postalCode);
            } else {
                postalCodeEditvw.setText("");
            }
        }
    }

    private String getVille() {
        return (cityEditvw != null && !TextUtils.isEmpty(cityEditvw.getText())) ? cityEditvw
                .getText().toString() : null;
    }

    private void setVille(String ville) {
        if (cityEditvw != null) {
            if (!TextUtils.isEmpty(ville)) {
                cityEditvw.setText(ville);
            } else {
                cityEditvw.setText("");
            }
        }
    }

    private String getAdress() {
        return (adressEditvw != null && !TextUtils.isEmpty(adressEditvw.getText())) ? adressEditvw
                .getText().toString() : null;
    }

    private void setAdress(String adress) {
        if (adressEditvw != null) {
            if (!TextUtils.isEmpty(adress)) {
                adressEditvw.setText(adress);
            } else {
                adressEditvw.setText("");
            }
        }
    }

    /**
     * Returns false when the view is missing, so a layout without it sends the partner flag as
     * off.
     */
    private boolean isPartenaireActive() {
        return (option2Checkvw != null && option2Checkvw.isChecked());
    }

    private void setPartenaireActive(boolean active) {
        if (option2Checkvw != null) {
            option2Checkvw.setChecked(active);
        }
    }

    private boolean isInformationActive() {
        return (option1Checkvw != null && option1Checkvw.isChecked());
    }

    private void setInformationActive(boolean active) {
        if (option1Checkvw != null) {
            option1Checkvw.setChecked(active);
        }
    }

}
