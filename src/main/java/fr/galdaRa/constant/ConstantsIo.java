/*
 * Gathers the server endpoints and builds Filter objects that describe which media to request.
 * Every endpoint is the base URL plus a fixed path. The user-scoped filters look up the stored
 * user through DatabaseHelper on each call, so they carry an id only once the database holds that
 * user. Each call returns a fresh Filter, so a caller can change it without affecting anyone else.
 */
package fr.galdaRa.constant;

import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.model.Filter;
import fr.galdaRa.model.UserInfo;

import java.util.List;

/**
 * Static class for constant
 * url server or filter medias & videos
 */

public class ConstantsIo {

    /**
     * The base can be replaced with the galdara.baseUrl system property, but only before this
     * class first loads; all the URLs below copy it at that moment.
     */
    public static final String BASE_URL = System.getProperty("galdara.baseUrl", "https://www.media-market.example/api/v1");
    public static final String LOGIN_URL = BASE_URL + "/users/authenticate/";
    public static final String MEDIAS_SEARCH_URL = BASE_URL + "/medias/search/";
    public static final String MEDIAS_URL = BASE_URL + "/medias/";
    public static final String TAGS_URL = BASE_URL + "/tags/category/";
    public static final String SEARCH_TAG_URL = BASE_URL + "/tags/search/";
    public static final String USER_INFO_URL = BASE_URL + "/users/";
    public static final String UPDATE_USER_INFO_URL = BASE_URL + "/users/update/";
    public static final String ORDERS_URL = BASE_URL + "/orders/";
    /**
     * Path pieces with no leading slash that fit after ORDERS_URL, which ends in a slash:
     * ORDERS_URL + ORDER_TYPE_PAID ends in /orders/paid/.
     */
    public static final String ORDER_TYPE_PAID = "paid/";
    public static final String ORDER_TYPE_SOLD = "sold/";
    public static final String USER_NOTIFICATIONS_URL = BASE_URL + "/notifications/";
    public static final String USER_STATS_URL  = BASE_URL + "/users/synthese/";
    public static final String PAYEMENT_URL  = BASE_URL + "/orders/payment/";
    /**
     * These four are complete addresses that do not use BASE_URL, so the system property does not
     * change them.
     */
    public static final String LOGIN_RECOVERY_URL = "https://www.media-market.example/resetting/request";
    public static final String ABOUT_URL = "http://www.media-market.example/a-propos";
    public static final String HOWTO_URL = "http://blog.media-market.example/2016/05/comment-ca-marche/";
    public static final String CGU_URL = "http://www.media-market.example/conditions-utilisation";

    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";

    /**
     * Marks the filter as waiting and scopes it to the id of the first stored UserInfo row; with
     * no stored row, the user id is never set.
     */
    public static Filter getWaitingMediaFilter(){
        final Filter filter = new Filter();
        filter.setWaiting(true);
        final List<UserInfo> userInfos = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();
        if(userInfos != null && !userInfos.isEmpty()){
            filter.setUserId(userInfos.get(0).getId());
        }
        return filter;
    }

    /**
     * Same lookup as the waiting filter, with waiting set to false instead of true.
     */
    public static Filter getPublishMediaFilter(){
        final Filter filter = new Filter();
        filter.setWaiting(false);
        final List<UserInfo> userInfos = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();
        if(userInfos != null && !userInfos.isEmpty()){
            filter.setUserId(userInfos.get(0).getId());
        }
        return filter;
    }

    public static Filter getPurchasedMediaFilter(){
        final Filter filter = new Filter();
        filter.setSold(true);
        final List<UserInfo> userInfos = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();
        if(userInfos != null && !userInfos.isEmpty()){
            filter.setUserId(userInfos.get(0).getId());
        }
        return filter;
    }

    public static Filter getPaidMediaFilter(){
        final Filter filter = new Filter();
        filter.setPaid(true);
        final List<UserInfo> userInfos = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();
        if(userInfos != null && !userInfos.isEmpty()){
            filter.setUserId(userInfos.get(0).getId());
        }
        return filter;
    }

    /**
     * The order-only filters carry no user id, so they are not limited to one user's media; only
     * the order string differs between them.
     */
    public static Filter getLastPublishMediaFilter(){
        final Filter filter = new Filter();
        filter.setOrder("last");
        return filter;
    }

    public static Filter getBestSellerMediaFilter(){
        final Filter filter = new Filter();
        filter.setOrder("bestseller");
        return filter;
    }

    public static Filter getMostViewMediaFilter(){
        final Filter filter = new Filter();
        filter.setOrder("mostview");
        return filter;
    }

    public static Filter getHomepageMediaFilter(){
        final Filter filter = new Filter();
        filter.setIsHomepage(true);
        return filter;
    }
}
