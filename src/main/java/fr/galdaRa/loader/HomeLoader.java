package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.AllMedias;
import fr.galdaRa.model.HomeResponse;
import fr.galdaRa.model.StatsUser;
import fr.galdaRa.model.Synthese;
import fr.galdaRa.model.UserInfo;

import java.util.List;

/**
 * Gathers user info, stats and media for the home screen, each with its own source rule.
 */
public class HomeLoader extends AsyncTaskLoader<HomeResponse> {
    public HomeLoader(Context context) {
        super(context);
    }

    @Override
    public HomeResponse loadInBackground() {
        UserInfo userInfo = null;
        Synthese userStats = null;
        HomeResponse homeResponse = null;

        // ====== UserInfos ====================================================
        List<UserInfo> userInfosList = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();

        // If we have none, Ask the user infos to the serv
        if (userInfosList.size() == 0){
            userInfo = WebServiceHelper.getInstance().getUserInfo();

            // If ok Save it in the db
            if (userInfo != null) {
                DatabaseHelper.getInstance().getUserInfoDao().createOrUpdate(userInfo);
            }
        }
        // Else, use it
        else{
            userInfo = userInfosList.get(0);
        }




        // ====== UserStats ====================================================

        // Try to get a fresh updated one from the serv
        userStats = WebServiceHelper.getInstance().getUserStats();

        // If we got a fresh one, save it in the db
        if (userStats != null && userStats.getSynthese() != null) {
            DatabaseHelper.getInstance().getStatsUserDao().createOrUpdate(userStats.getSynthese());
        }
        // Else, try to get one in the db
        else {
            // If the table is empty too, userStats keeps the server value, which may be null or
            // hold no synthese.
            List<StatsUser> userStatsList = DatabaseHelper.getInstance().getStatsUserDao().queryForAll();
            if (userStatsList != null && !userStatsList.isEmpty()) {
                userStats = new Synthese();
                userStats.setSynthese(userStatsList.get(0));
            }
        }

        // ====== Medias ====================================================
        // Try to get a fresh updated one from the serv
        AllMedias medias = WebServiceHelper.getInstance().getMedias();


        // We have at least one userInfo, stat or medias: save them to return them
        if (userInfo != null || userStats != null || medias != null) {
            homeResponse = new HomeResponse();
            homeResponse.setUserInfos(userInfo);
            homeResponse.setSynthese(userStats);
            homeResponse.setMedias(medias);
        }


        return homeResponse;
    }
}
