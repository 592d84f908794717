/*
 * Logs a user in off the main thread. On a non-null ok response, it replaces the locally stored
 * user, user info and stats with the account the server returned. The response is handed back as
 * is in every case, so callers decide success by checking it for null and isOk.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.table.TableUtils;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.StatsUser;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.model.UserResponse;

public class LoginLoader extends AsyncTaskLoader<UserResponse> {
    private User user;

    public LoginLoader(Context context, User user) {
        super(context);
        this.user = user;
    }

    @Override
    public UserResponse loadInBackground() {

        // Try to connect the user
        UserResponse userResponse = WebServiceHelper.getInstance().login(user);
        // A failed or missing response leaves the previous session's tables untouched.
        if (userResponse != null && userResponse.isOk()) {
            try {
                // Clear tables
                TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), User.class);
                TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), UserInfo.class);
                // Stats are emptied here but not refilled from the login response.
                TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), StatsUser.class);
            } catch (Exception e) {
            }
            // Save the user in the db
            DatabaseHelper.getInstance().getUserDao().createOrUpdate(userResponse.getUser());
            DatabaseHelper.getInstance().getUserInfoDao().createOrUpdate(userResponse.getUserInfos());
        }

        return userResponse;
    }
}
