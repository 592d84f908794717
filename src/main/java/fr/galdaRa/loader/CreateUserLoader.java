/*
 * Signs a user up in the background and, when the server answers ok, replaces the locally stored
 * account with the returned one. The response always goes back to the caller as is, so the caller
 * must check it for null and isOk itself.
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

public class CreateUserLoader extends AsyncTaskLoader<UserResponse> {
    private User user;

    public CreateUserLoader(Context context, User user) {
        super(context);
        this.user = user;
    }

    @Override
    public UserResponse loadInBackground() {

        // Try to signup the user
        UserResponse userResponse = WebServiceHelper.getInstance().createUser(user);
        // Local tables are touched only on a non-null ok response, so a failed signup leaves the
        // previous account data in place.
        if (userResponse != null && userResponse.isOk()) {
            try {
                // Clear tables
                TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), User.class);
                TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), UserInfo.class);
                // Stats are cleared but not refilled here, so that table stays empty until some
                // other path stores stats.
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
