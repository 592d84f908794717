/*
 * Collects the string keys that screens use to pass values through intents and bundles, and the
 * integer ids that tell loaders apart. A value written under one of these keys is only found again
 * by reading with the same key, as SendMediaActivity does with the media path and type.
 */
package fr.galdaRa.constant;

/**
 * Static class for intent
 * constant on command bundle or loader
 */

public class ConstantsIntent {

    public static final String PARAMS_ENTRANCE_TYPE_GALERIE = "entrance_type_galerie";
    public static final String PARAM_MEDIA_TO_VALIDATE_SELECTED = "media_validate_selected";
    public static final String PARAM_PHOTO_USER = "photo_user_extra";
    public static final String PARAM_NAME = "name_extra";
    public static final String PARAM_DESCRIPTION = "description_extra";
    public static final String PARAM_LONGITUDE = "longitude";
    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LOCALISATION = "localisation_extra";

    /**
     * The key strings are what actually travels in the intent, so changing one breaks any sender
     * or receiver still using the old text.
     */
    public static final String PARAM_TYPE_MEDIA_EXTRA = "mediaType";
    public static final String PARAM_URL_MEDIA_EXTRA = "mediaUrl";
    public static final String PARAM_PATH_MEDIA_EXTRA = "mediaPath";
    public static final String PARAM_THUMBNAIL_MEDIA_EXTRA = "mediaThumbnail";
    public static final String PARAM_FILTERS_EXTRA = "filter";
    public static final String PARAM_FILTER_SELECTION_EXTRA = "selection";
    public static final String PARAM_MEDIA_EXTRA = "media";

    public static final String PARAMS_IS_ROOT_PAGE_EXTRA = "is_root_extra";
    public static final String PARAM_MEDIA_TO_SEND = "media_to_send";

    public static final String PARAM_WEBVIEW_URL = "url";

    public static final String LEVEL_1 = "level1";
    public static final String LEVEL_2 = "level2";
    public static final String LEVEL_3 = "level3";

    // Loader ids
    public static final int LOADER_LOGIN_ID = 1;
    /**
     * Ids run from 1 to 17 with no repeats. LoaderManager keeps one loader per id, so two loaders
     * reusing a number in one activity would replace each other.
     */
    public static final int LOADER_GET_ALL_MEDIAS = 2;
    public static final int LOADER_GET_USER_INFOS = 3;
    public static final int LOADER_ADD_MEDIA = 4;
    public static final int LOADER_GET_TAGS = 5;
    public static final int LOADER_HOME = 6;
    public static final int LOADER_USER_NOTIFS = 7;
    public static final int LOADER_GET_TAGS_BY_ID = 8;
    public static final int LOADER_GET_SEARCHED_TAGS = 9;
    public static final int LOADER_CREATE_ACCOUNT = 10;
    public static final int LOADER_USER_INFO = 11;
    public static final int LOADER_UPDATE_USER_INFO = 12;
    public static final int LOADER_GET_NOTIFICATIONS = 13;
    public static final int LOADER_DELETE_NOTIFICATIONS = 14;
    public static final int LOADER_MARK_READ_NOTIFICATIONS = 15;
    public static final int LOADER_MEDIA_FILTER = 16;
    public static final int LOADER_REQUEST_PAID = 17;

    public static final int UPDATE_NOTIFICATION_MSG = 0x37;

    /**
     * Request identifiers, kept apart from the intent keys above.
     */
    public static final String REQUEST_SPINNER = "spinner";
    public static final String REQUEST_TAG = "tag";
}
