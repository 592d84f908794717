package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.UserInfo;

import java.util.List;

/**
 * Returns user info from the local cache, asking the server only when the cache is empty.
 */
public class GetUserInfoLoader extends AsyncTaskLoader<UserInfo> {
    public GetUserInfoLoader(Context context) {
        super(context);
    }

    @Override
    public UserInfo loadInBackground() {
        UserInfo userInfo = null;

        List<UserInfo> userInfosList = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();

        // If we have none, Ask the user infos to the serv
        if (userInfosList.size() == 0){
            userInfo = WebServiceHelper.getInstance().getUserInfo();

            // If ok Save it in the db
            if (userInfo != null) {
                // Cached so later loads skip the network; a null answer is not stored and is
                // returned as null.
                DatabaseHelper.getInstance().getUserInfoDao().createOrUpdate(userInfo);
            }
        }
        // Else, use it
        else{
            // Only the first row is used, which the login and signup loaders keep unique by
            // clearing the table.
            userInfo = userInfosList.get(0);
        }


        return userInfo;
    }
}
