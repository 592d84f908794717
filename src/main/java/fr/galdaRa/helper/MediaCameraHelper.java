/*
 * Singleton that drives capturing or picking a photo or video for upload. Menu methods show a
 * choice dialog and route each entry to a launcher, which logs a tracker gesture and starts the
 * camera or gallery with a request code. Capture launchers first create an empty file in the
 * public pictures directory and record its path in cameraFilePath. After the result,
 * onTakeMediaFinish rotates a photo upright and requests a media scan, while onOpenMediaFinish
 * resolves a picked item to its file path. Every launcher clears cameraFilePath first, so only one
 * capture or pick is tracked at a time.
 */
package fr.galdaRa.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Tracker;

import fr.galdaRa.App;
import fr.galdaRa.R;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.helper.utils.CompatibilityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class MediaCameraHelper
{
    /**
     * These are passed to startActivityForResult so the calling activity can tell which flow a
     * result belongs to; the photo and user-photo flows use separate codes even though they launch
     * the same intents.
     */
    public final static int REQUESTCODE_PICTURE_GALLERY = 1;//code de renvoi pour galerie photo
    public final static int REQUESTCODE_TAKE_PICTURE = 2;//code de renvoi pour appareil photo
    public final static int REQUESTCODE_VIDEO_GALLERY = 3;//code de renvoi pour galerie vidéo
    public final static int REQUESTCODE_TAKE_VIDEO = 4;//code de renvoi pour appareil photo vidéo
    public final static int REQUESTCODE_TAKE_USER_PHOTO = 5;//code de renvoi pour une photo utilisateur
    public final static int REQUESTCODE_USER_PHOTO_GALLERY = 6;//code de renvoi pour la gallerie pour une photo utilisateur

    protected static MediaCameraHelper instance;
    /**
     * Absolute path of the media in progress. It is set by createMediaFile before the camera
     * starts or by onOpenMediaFinish after a pick, read by onTakeMediaFinish and getCameraFile,
     * and cleared by reset; null means no media is pending.
     */
    protected String cameraFilePath;//chemin du fichier

    /**
     * Fetched again from the Application on every launch; the cast requires the Application to be
     * an ATInternet.
     */
    protected Tracker tracker;
    //---------------------------------------------------------------
    //INITIALISATION
    //---------------------------------------------------------------

    private MediaCameraHelper()
    {
    }

    /**
     * The first call creates the instance and later calls return it, so cameraFilePath survives
     * between launching the camera and handling its result.
     */
    public static MediaCameraHelper getInstance()
    {
        if(instance == null)
            instance = new MediaCameraHelper();
        return instance;
    }

    //---------------------------------------------------------------
    //GENERAL
    //---------------------------------------------------------------

    /**
     * Choix de la source du média (photo, vidéo, galeries)
     * @param context activité appelante
     */
    public void loadMedia(final Activity context)
    {
        // Clearing first means that if the dialog is dismissed or the camera check fails,
        // getCameraFile returns null rather than a path left over from an earlier flow.
        reset();
        // A device without a camera gets no dialog at all, so the two gallery entries are not
        // offered either.
        if(context == null || !CompatibilityUtils.hasCamera(context))
            return;

        //On lance le choix device par demande à l'utilisateur
        ArrayList<String> strArray = new ArrayList<>();
        strArray.add(context.getString(R.string.dialog_take_photo));
        strArray.add(context.getString(R.string.dialog_take_video));
        strArray.add(context.getString(R.string.dialog_open_gallery));
        strArray.add(context.getString(R.string.dialog_open_video_gallery));

        DialogUtils.context(context).setList(context.getString(R.string.dialog_choose_title), strArray, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
                    {
                        // Positions follow the order the items were added. For example, tapping
                        // the third row (position 2) opens the picture gallery with
                        // REQUESTCODE_PICTURE_GALLERY; any other position does nothing.
                        switch (position)
                        {
                            case 0 :
                                takePicture(context, REQUESTCODE_TAKE_PICTURE);
                                break;
                            case 1 :
                                takeVideo(context, REQUESTCODE_TAKE_VIDEO);
                                break;
                            case 2 :
                                openPictureGallery(context, REQUESTCODE_PICTURE_GALLERY);
                                break;
                            case 3 :
                                openVideoGallery(context, REQUESTCODE_VIDEO_GALLERY);
                                break;
                        }
                    }
                })
                        .build()
                        .show();
    }

    /**
     * Choix de la prise de média (photo ou vidéo)
     * @param context activité appelante
     */
    public void takeMedia(final Activity context)
    {
        reset();
        if(context == null || !CompatibilityUtils.hasCamera(context))
            return;

        //On lance le choix device par demande à l'utilisateur
        ArrayList<String> strArray = new ArrayList<>();
        strArray.add(context.getString(R.string.dialog_take_photo));
        strArray.add(context.getString(R.string.dialog_take_video));

        DialogUtils.context(context).setList(context.getString(R.string.dialog_choose_title), strArray, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
                    {
                        // Same mapping as loadMedia, limited to its first two entries: 0 starts
                        // photo capture and 1 starts video capture.
                        switch (position)
                        {
                            case 0 :
                                takePicture(context, REQUESTCODE_TAKE_PICTURE);
                                break;
                            case 1 :
                                takeVideo(context, REQUESTCODE_TAKE_VIDEO);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Choix de la galerie (photo ou vidéo)
     * @param context activité appelante
     */
    public void openMedia(final Activity context)
    {
        reset();
        // The galleries need no camera.
        if(context == null)
            return;

        //On lance le choix device par demande à l'utilisateur
        ArrayList<String> strArray = new ArrayList<>();
        strArray.add(context.getString(R.string.dialog_open_gallery));
        strArray.add(context.getString(R.string.dialog_open_video_gallery));

        DialogUtils.context(context).setList(context.getString(R.string.dialog_choose_title), strArray, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
                    {
                        // Position 0 is the picture gallery and 1 the video gallery, matching the
                        // list built above.
                        switch (position)
                        {
                            case 0 :
                                openPictureGallery(context, REQUESTCODE_PICTURE_GALLERY);
                                break;
                            case 1 :
                                openVideoGallery(context, REQUESTCODE_VIDEO_GALLERY);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Choix de la source de la photo utilisateur
     * @param context activité appelante
     */
    public void loadUserPhoto(final Activity context)
    {
        reset();
        if(context == null || !CompatibilityUtils.hasCamera(context))
            return;

        //On lance le choix device par demande à l'utilisateur
        ArrayList<String> strArray = new ArrayList<>();
        strArray.add(context.getString(R.string.dialog_take_photo));
        strArray.add(context.getString(R.string.dialog_open_gallery));

        DialogUtils.context(context).setList(context.getString(R.string.dialog_choose_title), strArray, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
                    {
                        // Both branches use the user-photo request codes, so this result can be
                        // told apart from an upload photo even though the intents are the same.
                        switch (position)
                        {
                            case 0 :
                                takePicture(context, REQUESTCODE_TAKE_USER_PHOTO);
                                break;
                            case 1 :
                                openPictureGallery(context, REQUESTCODE_USER_PHOTO_GALLERY);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    //---------------------------------------------------------------
    //PHOTO
    //---------------------------------------------------------------

    /**
     * Demande d'ouvrir l'appareil photo
     * @param context
     * @param requestcode
     */
    public void takePicture(Activity context, int requestcode)
    {
        // Reset here as well because takePicture can be called directly, not only from a menu;
        // createMediaFile below sets the path again.
        reset();
        if (context != null)
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            //Xiti
            this.tracker = ((ATInternet) context.getApplication()).getDefaultTracker();
            this.tracker.Gestures().add(context.getString(R.string.xiti_action_ouvappareilphoto), context.getString(R.string.xiti_chapter_upload)).sendTouch();
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null)
            {
                // Create the File where the photo should go
                File photoFile = null;
                try
                {
                    // A failure to create the file is swallowed and leaves photoFile null, so the
                    // camera is not started and cameraFilePath stays null.
                    photoFile = createMediaFile(false);
                }
                catch (Exception ex)
                {
                }

                // Continue only if the File was successfully created
                if (photoFile != null)
                {
                    // EXTRA_OUTPUT makes the camera write the full-size image into the prepared
                    // file, which is why onTakeMediaFinish works from cameraFilePath rather than
                    // from the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    context.startActivityForResult(takePictureIntent, requestcode);
                }
            }
        }
    }

    //---------------------------------------------------------------
    //VIDEO
    //---------------------------------------------------------------

    /**
     * Demande d'ouvrir l'appareil photo video
     * @param context
     * @param requestcode
     */
    public void takeVideo(Activity context, int requestcode)
    {
        reset();
        if (context != null)
        {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            //Xiti
            this.tracker = ((ATInternet) context.getApplication()).getDefaultTracker();
            this.tracker.Gestures().add(context.getString(R.string.xiti_action_ouvcameravideo), context.getString(R.string.xiti_chapter_upload)).sendTouch();

            // Ensure that there's a camera activity to handle the intent
            if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null)
            {
                // Create the File where the video should go
                File videoFile = null;
                try
                {
                    // Same steps as takePicture but with an .mp4 file; the gesture is logged
                    // before checking that a camera app exists, so it is sent even when nothing
                    // launches.
                    videoFile = createMediaFile(true);
                }catch (Exception ex){}

                // Continue only if the File was successfully created
                if (videoFile != null)
                {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                    context.startActivityForResult(takeVideoIntent, requestcode);
                }
            }
        }
    }

    /**
     * Demande d'ouverture galerie
     * @param context
     */
    public void openPictureGallery(Activity context, int requestcode)
    {
        //Xiti
        this.tracker = ((ATInternet) context.getApplication()).getDefaultTracker();
        // Unlike the capture launchers, this method has no null check, and context is used for the
        // tracker before anything else.
        this.tracker.Gestures().add(context.getString(R.string.xiti_action_uploadphoto), context.getString(R.string.xiti_chapter_upload)).sendTouch();
        // A pick writes no file up front; the path is filled in later by onOpenMediaFinish from
        // the returned Uri.
        reset();
        // ACTION_PICK on the external images collection returns a content Uri for the chosen item
        // in the result intent.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivityForResult(i, requestcode);
    }

    /**
     * Demande d'ouverture galerie
     * @param context
     */
    public void openVideoGallery(Activity context, int requestcode)
    {
        //Xiti
        this.tracker = ((ATInternet) context.getApplication()).getDefaultTracker();
        this.tracker.Gestures().add(context.getString(R.string.xiti_action_uploadvideo), context.getString(R.string.xiti_chapter_upload)).sendTouch();

        reset();
        // Same steps as the picture gallery, run over the external video collection.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivityForResult(i, requestcode);
    }

    /**
     * Comportement une fois le média enregistré
     * @param context
     */
    public void onTakeMediaFinish(Activity context)
    {
        // Needs a path recorded beforehand; with no path, or with a null context, nothing is
        // rotated or scanned.
        if (cameraFilePath != null && context != null) {

            try
            {
                //Récupération de l'orientation du fichier
                ExifInterface exif = new ExifInterface(this.cameraFilePath);
                // Defaults to ORIENTATION_NORMAL when the tag is absent, and exifToDegrees maps
                // that to 0.
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                int rotationInDegrees = exifToDegrees(rotation);
                System.out.println("DEBUG ------rotation:----- "+rotationInDegrees);
                Bitmap bm = BitmapFactory.decodeFile(this.cameraFilePath);
                Matrix matrix = new Matrix();
                // Example: a 4000×3000 shot tagged ORIENTATION_ROTATE_90 gets a 90° rotation, and
                // createBitmap then returns a 3000×4000 upright bitmap.
                if (rotation!=0f) {matrix.preRotate(rotationInDegrees);}
                Bitmap adjustedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                // The upright bitmap overwrites the same file as a JPEG at quality 100, so the
                // orientation is now carried by the pixels. For a video file decodeFile yields no
                // bitmap, the resulting exception is caught, and the file is left as recorded.
                FileOutputStream os = new FileOutputStream(cameraFilePath);
                try
                {
                    adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                }
                finally
                {
                    os.close();
                }
            }catch (Exception e){}

            // The scan broadcast is sent whether or not the rewrite succeeded, so the file is
            // announced to the media store either way.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(cameraFilePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }


    }

    /**
     * Maps only the three plain rotation tags; NORMAL, undefined and the flipped or transposed
     * tags all give 0, so those images are not rotated.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)return 270;
        return 0;
    }


    /**
     * Resolves a gallery Uri to a filesystem path through the MediaStore DATA column and stores it
     * in cameraFilePath; a null context or Uri leaves the field untouched.
     */
    public void onOpenMediaFinish(Activity context, Uri uri)
    {
        if(context == null || uri == null)
            return;

        try
        {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            try
            {
                // The result of moveToFirst is not checked. With no row, getString throws; that
                // exception, or the one from a null cursor, is absorbed by the outer catch, and
                // cameraFilePath keeps its previous value (null after the gallery launch reset
                // it).
                cursor.moveToFirst();


                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                cameraFilePath = cursor.getString(columnIndex);
            }
            finally
            {
                cursor.close();
            }
        }catch (Exception e){}
        }

    /**
     * Returns null for a null Uri; MINI_KIND asks for the small thumbnail size. A picked video's
     * content Uri is read through its DATA column, as in onOpenMediaFinish, to get the file path.
     */
    public Bitmap getVideoThumbnail(Uri uriVideo)
    {
        if(uriVideo == null)
            return null;
        // This path is used as is when the Uri is not a content Uri, such as a file Uri, and also
        // when the query returns no row.
        String path = uriVideo.getPath();
        Cursor cursor = "content".equals(uriVideo.getScheme()) ? App.getInstance().getContentResolver().query(uriVideo, new String[]{MediaStore.MediaColumns.DATA}, null, null, null) : null;
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                path = cursor.getString(0);
            cursor.close();
        }
        // createVideoThumbnail returns null when the video cannot be read or its format is not
        // supported.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    //---------------------------------------------------------------
    //UTILS
    //---------------------------------------------------------------

    /**
     * Fonction de création d'un fichier média
     * @return le fichier
     * @throws Exception
     */
    private File createMediaFile(boolean isVideo) throws Exception
    {
        // The prefix is IMG_ or VID_ followed by the current time in milliseconds; createTempFile
        // adds its own unique part before the suffix, so two calls in the same millisecond still
        // get distinct files.
        String timeStamp = isVideo ? "VID_" : "IMG_";
        timeStamp += new Date().getTime();
        // Photos and videos both go to the public pictures directory; if the file cannot be
        // created there, createTempFile throws and the caller treats that as no file.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile(timeStamp, isVideo ? ".mp4" : ".jpg", storageDir);
        // Recording the path here is what lets onTakeMediaFinish find the file after the camera
        // returns.
        cameraFilePath = file.getAbsolutePath();
        return file;
    }

    //---------------------------------------------------------------
    //GET/SET
    //---------------------------------------------------------------

    public String getCameraFile() { return cameraFilePath; }
    /**
     * Called at the start of every launcher and menu, so a stale path from an earlier capture is
     * never reused.
     */
    private void reset() { this.cameraFilePath = null; }
}
