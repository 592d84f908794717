/*
 * Builds the navigation drawer's data: four NavDrawerSection objects, each with a title string and
 * an icon, three of them holding numbered items. getNavigationSectionList assembles a new list on
 * every call, so callers may change it freely. The constants are the ids a click handler can
 * compare against to tell which entry was chosen.
 */
package fr.galdaRa.constant;

import fr.galdaRa.R;
import fr.galdaRa.model.NavDrawerSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Static class to define Navigation drawer data
 */

public class ConstantsNavDrawer {

    /**
     * Home is the only section given an id of its own, 0, and the only one without items.
     */
    public static final int NAVGATION_DRAWER_GROUP_HOME = 0;
    /**
     * Item ids are grouped by hundreds: 1xx for photos and videos, 2xx for the gallery, 3xx for
     * the account. 304 is not used, so the account numbers jump from 303 to 305.
     */
    public static final int NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_TAKE_PHOTOS = 101;
    public static final int NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_SEND_PHOTOS = 102;
    public static final int NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE = 103;
    public static final int NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_PHOTOS_TO_VALIDATE = 104;
    public static final int NAVGATION_DRAWER_GALERIE_SUBMENU_LAST_PUBLISHED = 201;
    public static final int NAVGATION_DRAWER_GALERIE_SUBMENU_MOST_WATCHED = 202;
    public static final int NAVGATION_DRAWER_GALERIE_SUBMENU_TOP_SELLING = 203;
    public static final int NAVGATION_DRAWER_ACOUNT_SUBMENU_PERSONAL_INFO = 301;
    public static final int NAVGATION_DRAWER_ACOUNT_SUBMENU_PAIEMENT = 302;
    public static final int NAVGATION_DRAWER_ACOUNT_SUBMENU_SETTINGS = 303;
    public static final int NAVGATION_DRAWER_ACOUNT_SUBMENU_HOWTO = 305;


    /**
     * Sections are added in the order home, photos and videos, gallery, account, and the list
     * returns them in that order.
     */
    public static List<NavDrawerSection> getNavigationSectionList() {
        final List<NavDrawerSection> sectionList = new ArrayList<>();

        // A section takes its title string resource first and its icon resource second.
        final NavDrawerSection acceuilSection = new NavDrawerSection(R.string.navgation_drawer_acceuil, R.drawable.menu_picto_home);
        acceuilSection.setId(NAVGATION_DRAWER_GROUP_HOME);

        final NavDrawerSection vosPhotoSection = new NavDrawerSection(R.string.navgation_drawer_photos_videos, R.drawable.menu_picto_media);
        // Items are added here in numeric order, 101 to 104.
        vosPhotoSection.addSectionItem(NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_TAKE_PHOTOS, R.string.navgation_drawer_photos_videos_submenu_take_photos);
        vosPhotoSection.addSectionItem(NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_SEND_PHOTOS, R.string.navgation_drawer_photos_videos_submenu_send_photos);
        vosPhotoSection.addSectionItem(NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE, R.string.navgation_drawer_photos_videos_submenu_galerie);
        vosPhotoSection.addSectionItem(NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_PHOTOS_TO_VALIDATE, R.string.navgation_drawer_photos_videos_submenu_photos_to_validate);

        final NavDrawerSection galerieSection = new NavDrawerSection(R.string.navgation_drawer_galerie, R.drawable.menu_picto_gallery);
        galerieSection.addSectionItem(NAVGATION_DRAWER_GALERIE_SUBMENU_LAST_PUBLISHED, R.string.navgation_drawer_galerie_submenu_last_published);
        galerieSection.addSectionItem(NAVGATION_DRAWER_GALERIE_SUBMENU_MOST_WATCHED, R.string.navgation_drawer_galerie_submenu_most_watched);
        galerieSection.addSectionItem(NAVGATION_DRAWER_GALERIE_SUBMENU_TOP_SELLING, R.string.navgation_drawer_galerie_submenu_top_selling);

        final NavDrawerSection accountSection = new NavDrawerSection(R.string.navgation_drawer_acount, R.drawable.menu_picto_account);
        // HOWTO, 305, is added before 301 to 303, so in this section the insertion order differs
        // from the numeric order.
        accountSection.addSectionItem(NAVGATION_DRAWER_ACOUNT_SUBMENU_HOWTO, R.string.navgation_drawer_acount_submenu_howto);
        accountSection.addSectionItem(NAVGATION_DRAWER_ACOUNT_SUBMENU_PERSONAL_INFO, R.string.navgation_drawer_acount_submenu_personal_info);
        accountSection.addSectionItem(NAVGATION_DRAWER_ACOUNT_SUBMENU_PAIEMENT, R.string.navgation_drawer_acount_submenu_paiement);
        accountSection.addSectionItem(NAVGATION_DRAWER_ACOUNT_SUBMENU_SETTINGS, R.string.navgation_drawer_acount_submenu_settings);

        sectionList.add(acceuilSection);
        sectionList.add(vosPhotoSection);
        sectionList.add(galerieSection);
        sectionList.add(accountSection);
        return sectionList;
    }
}
