/*
 * Holds relative folder paths for cached files; they are computed once when the class loads, which
 * needs App.getContext() to return a context by then.
 */
package fr.galdaRa.constant;

import fr.galdaRa.App;
import fr.galdaRa.R;

import java.io.File;

/**
 * Class used for constant
 */

public class BaseConstant {

    // Path for File Cache
    public static final String APP_HIDE_PATH = "." + App.getContext().getResources().getString(R.string.app_name);
    public static final String THUMBNAIL_FILEPATH = APP_HIDE_PATH + File.separator + "Thumbnails";
    public static final String ATTACHMENTS_GENERATED_FILEPATH = APP_HIDE_PATH + File.separator + "Attachments";
    public static final String SYSTEM_CAMERA_FILEPATH = "DCIM" + File.separator + "Camera";

}
