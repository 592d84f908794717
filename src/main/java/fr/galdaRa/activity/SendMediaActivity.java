/*
 * Starts the media-sending flow. createPage copies the file path and media type from the launching
 * intent into one Upload, then shows SendMediaFragmentPartOne. getMediaToUpload hands that shared
 * Upload to whoever asks for it. The back key closes the whole activity once
 * SendMediaFragmentPartThree is on screen.
 */
package fr.galdaRa.activity;

import android.os.Bundle;
import android.view.View;

import fr.galdaRa.fragment.media.SendMediaFragmentPartOne;
import fr.galdaRa.fragment.media.SendMediaFragmentPartThree;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.UploadInfos;

import static fr.galdaRa.constant.ConstantsIntent.PARAM_PATH_MEDIA_EXTRA;
import static fr.galdaRa.constant.ConstantsIntent.PARAM_TYPE_MEDIA_EXTRA;

/**
 * Activity class to send media.
 */
public class SendMediaActivity extends GaldaRaActivity {

    /**
     * Built in createPage; stays null if the activity had no intent.
     */
    private Upload uploadMedia;



    @Override
    protected View createPage(final Bundle savedInstanceState) {
        setToolbarDisplayMode(DisplayMode.BACK);

        if (getIntent() != null) {
            final String filePath = getIntent().getStringExtra(PARAM_PATH_MEDIA_EXTRA);
            final String mediaType = getIntent().getStringExtra(PARAM_TYPE_MEDIA_EXTRA);

            // The Upload gets a fresh UploadInfos before the type is set, because the type is
            // stored on that object.
            uploadMedia = new Upload();
            uploadMedia.setPath(filePath);
            uploadMedia.setInfos(new UploadInfos());
            uploadMedia.getInfos().setType(mediaType);
        }

        // init the first fragment
        final SendMediaFragmentPartOne fragment = new SendMediaFragmentPartOne();
        replaceFragment(fragment, false);

        return null;
    }

    /**
     * Returns the Upload built in createPage, so it is null before that runs.
     */
    public Upload getMediaToUpload(){
        return uploadMedia;
    }

    @Override
    public void onBackPressed() {
        // Finds the fragment by its class name used as tag; when it is visible, finish() closes
        // the activity instead of going back to earlier steps.
        final SendMediaFragmentPartThree fragment = (SendMediaFragmentPartThree) getSupportFragmentManager().findFragmentByTag(SendMediaFragmentPartThree.class.getName());
        if (fragment != null && fragment.isVisible()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
