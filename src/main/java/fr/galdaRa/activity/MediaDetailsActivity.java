/*
 * Shows one media passed in the intent, picking a video or a photo detail fragment by the
 * content's type. The toolbar is hidden, and the screen has no drawers or menu items.
 */
package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.fragment.media.MediaDetailsPhotoFragment;
import fr.galdaRa.fragment.media.MediaDetailsVideoFragment;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.Media;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_MEDIA_EXTRA;

public class MediaDetailsActivity extends GaldaRaActivity {
    @Override
    protected View createPage(Bundle savedInstanceState) {

        setToolbarDisplayMode(DisplayMode.HIDE);

        Media media = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            media = (Media) getIntent().getSerializableExtra(PARAM_MEDIA_EXTRA);
        }
        // Without a media or its content, no fragment is added and the page stays empty.
        if (media != null && media.getContent() != null) {

            Bundle args = new Bundle();
            // The fragment reads the media back from its arguments under the same key the intent
            // used.
            args.putSerializable(PARAM_MEDIA_EXTRA, media);
            GaldaRaFragment fragment;
            // The comparison ignores case, so any casing of the video type picks the video
            // fragment. Every other type, null included, falls back to the photo fragment.
            if (ConstantsIo.TYPE_VIDEO.equalsIgnoreCase(media.getContent().getType())) {
                fragment = new MediaDetailsVideoFragment();
            } else {
                fragment = new MediaDetailsPhotoFragment();
            }
            fragment.setArguments(args);
            replaceFragment(fragment, false);
        }
        return null;
    }

    @Override
    protected void initSideMenuDrawer(){}

    @Override
    protected void initNotificationMenuDrawer(){}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
