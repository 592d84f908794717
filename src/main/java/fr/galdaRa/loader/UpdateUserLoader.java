/*
 * Sends edited user info to the web service in the background. When the response is non-null and
 * ok, it replaces the locally stored user info with the server's copy. Only the user info table is
 * cleared here; user and stats rows stay as they were.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.j256.ormlite.table.TableUtils;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.model.UserResponse;

import java.util.Date;

public class UpdateUserLoader extends AsyncTaskLoader<UserResponse> {
    private UserInfo userInfoToUpdate;

    public UpdateUserLoader(Context context, UserInfo userInfoToUpdate) {
        super(context);
        this.userInfoToUpdate = userInfoToUpdate;
    }

    @Override
    public UserResponse loadInBackground() {

        // Try to update the user infos
        UserResponse userResponse = WebServiceHelper.getInstance().updateUserInfos(userInfoToUpdate, true);
        if (userResponse != null && userResponse.isOk()) {
            try {
                // Clear tables
                TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), UserInfo.class);
            } catch (Exception e) {
            }



            // Append a timestamp to the avatar url
            String imgUrl = userResponse.getUserInfos().getAvatar();
            // A null or empty avatar is left alone. Otherwise "?t" and the current time in
            // milliseconds are appended, so pic.jpg becomes pic.jpg?t followed by that count, and
            // the stored url differs after every update.
            if (!TextUtils.isEmpty(imgUrl)) {
                imgUrl += "?t" + new Date().getTime();
                userResponse.getUserInfos().setAvatar(imgUrl);
            }

            // Update data base
            DatabaseHelper.getInstance().getUserInfoDao().createOrUpdate(userResponse.getUserInfos());
        }

        return userResponse;
    }
}
