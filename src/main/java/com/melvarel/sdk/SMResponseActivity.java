/*
 * Shows the reply screen opened from a notification button: the user can attach a picture from the
 * gallery or camera and/or type text, and the reply is sent through WebServiceManager as an
 * SMEventMedia, or an SMEventCancel when the user backs out. onCreate picks the layout, finds the
 * button whose id matches the intent's NotificationButtonID extra and shows or hides the picture
 * and text panels by its action. Picture controls appear only once the storage permission check
 * passes, either at once in onCreate or later in onRequestPermissionsResult. onActivityResult
 * fills the shared bitmap field, upright after rotateImage, and onOptionsItemSelected reads
 * button, bitmap and the text field to build the event.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * SMResponseActivity is the Activity opened in order to display the response to the user action.
 */
public class SMResponseActivity extends MainActivity {
    /**
     * Picked image, null until onActivityResult decodes one; the validation cases test it to
     * choose between a picture reply and a text reply.
     */
    Bitmap bitmap;
    /**
     * Button matching the intent's button id; stays null when nothing matches, which makes
     * validation send nothing and sendCancelEvent only log.
     */
    SMNotificationButton button;

    /**
     * Request codes telling onActivityResult how the image arrives: a gallery URI, a full camera
     * image written to fileUri, or a camera thumbnail in the result extras when no fileUri could
     * be made.
     */
    final private int RESULT_LOAD_FROM_GALLERY = 1;
    final private int RESULT_GET_FROM_URI = 2;
    final private int RESULT_GET_NEW_IMG = 3;

    /**
     * Set by the camera click before the capture starts, because the RESULT_GET_FROM_URI case
     * reads it back after the camera returns.
     */
    Uri fileUri;
    File imageFile;

    Matrix getMatrix() {
        return new Matrix();
    }

    /**
     * WebServiceManager used to send the reply to the server
     */
    @Override
    WebServiceManager getWebServiceManager() {
        // Each send uses a new WebServiceManager built on this activity.
        return new WebServiceManager(this);
    }

    SMEventCancel getSMEventCancel(String buttonId, String notificationId, BaseMessage.LogicalType logicalType, Hashtable<String, String> notificationData, Hashtable<String, String> buttonData){
        return new SMEventCancel(buttonId, notificationId, logicalType, notificationData, buttonData);
    }

    BitmapHelper getBitmapHelper(){
        return new BitmapHelper();
    }

    PermissionManager getPermissionManager() {
        return new PermissionManager(this);
    }

    /**
     * Display the content depending to the opening mood (In app, Displayed, A button has been clicked.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // The old layout is kept when loading the CoordinatorLayout class throws, so
        // activity_response is used only where that support class is present.
        int layoutId = R.layout.activity_response_old;
        try
        {
            Class.forName("android.support.design.widget.CoordinatorLayout");
            layoutId = R.layout.activity_response;
        }
        catch(Exception e){

        }
        // The chosen layout goes to the parent's two-argument onCreate here, before any
        // findViewById below.
        superOnCreate(bundle,layoutId);

        // Find the button clicked
        String btnID = this.getIntent().getStringExtra("NotificationButtonID");

        // If the notification associated with this call has some buttons
        if (notification.buttons != null && notification.buttons.length > 0) {
            // The loop stops at the first button whose id equals btnID; a null btnID matches no
            // button, so button stays null.
            button = null;
            // Look for the associated clicked button

            for (int i = 0; button == null && i < notification.buttons.length; ++i) {
                if (notification.buttons[i].id.equals(btnID)) {
                    button = notification.buttons[i];
                }
            }
            // If we have still have the button, it means there is something to do on them
            // if thereis no button or there is no actions associated to them, it means there is nothing to do here
            if (button != null && (button.action == 9 || button.action == 10)) {
                if (button.action == 9) {
                    // Keep the soft keyboard hidden for picture-only responses
                    getWindow().setSoftInputMode(2);
                }

                // When the check returns true the picture buttons are shown now; otherwise they
                // stay hidden until onRequestPermissionsResult gets a grant for the same request
                // code.
                PermissionManager permissionManager = getPermissionManager();
                String[] permissionsNeeded = new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // This resource integer is the request code that onRequestPermissionsResult
                // compares against.
                int actionCode = getResources().getInteger(R.integer.sm_permission_request_write_external_storage);
                if (permissionManager.checkAndManagePermissions(findViewById(R.id.pictureResponse), R.string.sm_permission_explanation_write_external_storage, permissionsNeeded, actionCode)) {
                    giveAccessToPictures();
                }

                // Action 9 hides the text panel so only a picture can be sent; action 10 keeps
                // both panels.
                if(button.action == 9){
                    LinearLayout textResponse = (LinearLayout)findViewById(R.id.textResponse);
                    textResponse.setVisibility(View.GONE);
                }
            } else {
                // If the case doesn't concern the current action, set everything as hide
                LinearLayout pictureResponse = (LinearLayout)findViewById(R.id.pictureResponse);
                // Any other action, or no matching button, hides the picture panel; when the
                // notification has no buttons neither panel is touched.
                pictureResponse.setVisibility(View.GONE);
            }
        }

    }

    void superOnCreate(Bundle bundle, int layout) {
        super.onCreate(bundle, layout);
    }

    /**
     * Hides the no-permission note, shows both picker buttons tinted with color_2 and binds their
     * click handlers.
     */
    void giveAccessToPictures(){
        findViewById(R.id.sm_no_permission).setVisibility(View.GONE);
        ImageButton takePictureBtn = (ImageButton) findViewById(R.id.takePictureFromGallery);
        takePictureBtn.setVisibility(View.VISIBLE);
        takePictureBtn.setColorFilter(color_2);

        View.OnClickListener galleryClick = new View.OnClickListener() {  @Override  public void onClick(View v) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // The gallery returns the picked image's content URI in the result intent's data.
            startActivityForResult(galleryIntent, RESULT_LOAD_FROM_GALLERY);
        }  };
        takePictureBtn.setOnClickListener(galleryClick);

        ImageButton takePictureFromCameraBtn = (ImageButton) findViewById(R.id.takePictureFromCamera);
        takePictureFromCameraBtn.setVisibility(View.VISIBLE);
        takePictureFromCameraBtn.setColorFilter(color_2);
        View.OnClickListener cameraClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Capture starts only when some activity can handle it; otherwise the click does
                // nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Grants read and write access so the camera app can write into the media
                    // store URI passed as EXTRA_OUTPUT.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    fileUri = getNewFileUri();
                    if(fileUri != null) {
                        takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(takePictureIntent, RESULT_GET_FROM_URI);
                    }
                    else {
                        // Without an output URI the camera hands back only a small bitmap under
                        // the "data" extra, read in the RESULT_GET_NEW_IMG case.
                        startActivityForResult(takePictureIntent, RESULT_GET_NEW_IMG);
                    }
                }
            }
        };
        takePictureFromCameraBtn.setOnClickListener(cameraClick);
    }

    /**
     * Inserts an empty external image row with a MIME type and returns its content URI, or null
     * when the insert fails, which sends the camera click to the thumbnail path.
     */
    Uri getNewFileUri(){
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whole handler is guarded: a null result intent or missing extras throws, and the
        // error is only logged.
        try{
            // A cancelled pick or capture leaves every view unchanged.
            if (resultCode == Activity.RESULT_OK) {
                ImageView imgView = (ImageView)findViewById(R.id.imgView);

                switch (requestCode){
                    case RESULT_LOAD_FROM_GALLERY :
                        Uri selectedImageUri = data.getData();
                        bitmap = rotateImage(selectedImageUri);
                        break;
                    case RESULT_GET_FROM_URI :
                        bitmap = rotateImage(fileUri);
                        break;
                    case RESULT_GET_NEW_IMG :
                        bitmap = (Bitmap) data.getExtras().get("data");
                        break;
                }

                // Any OK result hides both picker buttons, so one picture is taken per screen;
                // when decoding gave null the image view also stays hidden.
                findViewById(R.id.takePictureFromGallery).setVisibility(View.GONE);
                findViewById(R.id.takePictureFromCamera).setVisibility(View.GONE);
                if(bitmap != null){
                    imgView.setImageBitmap(bitmap);
                    imgView.setVisibility(View.VISIBLE);
                }
            }
        }
        catch(Exception e){
            SMLog.e("SM_SDK", e.getMessage(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, matching the single permission requested in
        // onCreate.
        if (requestCode == getResources().getInteger(R.integer.sm_permission_request_write_external_storage) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         giveAccessToPictures();
        }
    }

    /**
     * Check what button has been clicked and execute it. Sends the text and/or picture response to the backend
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOK = false;
        int id_item = item.getItemId();
        // Up navigation counts as cancelling: the cancel event is sent before the activity
        // finishes.
        if(id_item == android.R.id.home) {
            sendCancelEvent();
            finish();
            isOK = true;
        }
        else if(id_item == R.id.sm_action_response_validation) {
            TextView editTxt = (TextView)findViewById(R.id.textField);
            String message = editTxt.getText().toString();

            SMEventMedia event = null;

            // Nothing is sent when onCreate found no matching button.
            switch (button == null ? -1 : button.action){
                // Picture only: the bitmap is sent as bytes through sendMedia; with no bitmap
                // nothing is sent and the screen stays open.
                case 9:
                    if (bitmap != null) {
                        event = new SMEventMedia(button.id,
                                notification.id,
                                notification.logicalType,
                                notification.data,
                                button.data,
                                getBitmapHelper().getByteArrayFromBitmap(bitmap));
                        this.getWebServiceManager().sendMedia(event);
                    }
                    break;
                // Text only through sendEvent; an empty or null message sends nothing.
                case 8:
                    if(!TextUtils.isEmpty(message)){

                        event = new SMEventMedia(button.id,
                                notification.id,
                                notification.logicalType,
                                notification.data,
                                button.data,
                                message);

                        this.getWebServiceManager().sendEvent(event);
                    }
                    break;
                // Either input is enough: with a picture, bytes and text go together through
                // sendMedia; without one, the text alone goes through sendEvent. Empty text and no
                // picture sends nothing.
                case 10:
                    if(!TextUtils.isEmpty(message) || bitmap != null){

                        if(bitmap == null) {
                            event = new SMEventMedia(button.id,
                                    notification.id,
                                    notification.logicalType,
                                    notification.data,
                                    button.data,
                                    message);
                            this.getWebServiceManager().sendEvent(event);
                        }else {
                            event = new SMEventMedia(button.id,
                                    notification.id,
                                    notification.logicalType,
                                    notification.data,
                                    button.data,
                                    getBitmapHelper().getByteArrayFromBitmap(bitmap),
                                    message);
                            this.getWebServiceManager().sendMedia(event);
                        }
                    }
                    break;
            }
            // The screen closes only when an event was sent, so an incomplete reply keeps it open,
            // yet the item is reported handled either way.
            if(event != null){
                finish();
            }
            isOK = true;
        } else {
            // Other items go to executeButtonAction, then to the parent handler, whose result is
            // returned.
            this.executeButtonAction(id_item);
            isOK = this.superOnOptionsItemSelected(item);
        }
        return isOK;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(menu != null) {
            getMenuInflater().inflate(R.menu.menu_response, menu);
            // The inflated menu is kept in actionBarMenu, and the validation icon is tinted by
            // multiplying it with color_2.
            this.actionBarMenu = menu;

            MenuItem validationBtn = this.actionBarMenu.findItem(R.id.sm_action_response_validation);
            validationBtn.getIcon().setColorFilter(color_2, PorterDuff.Mode.MULTIPLY);
        }

        return true;
    }

    /**
     * On backpress, send a cancel event before leaving the activity
     */

    @Override
    public void onBackPressed() {

        // The cancel event is sent before the parent's back handling runs.
        sendCancelEvent();
        this.superOnBackPressed();
    }

    void superOnBackPressed(){
        super.onBackPressed();
    }

    void sendCancelEvent(){
        // Needs both a matched button and a notification; without them only a debug message is
        // logged.
        if(button != null && notification != null) {
            SMEventCancel event = getSMEventCancel(button.id,
                    notification.id,
                    notification.logicalType,
                    notification.data,
                    button.data);

            this.getWebServiceManager().sendEvent(event);
            SMLog.i("SM_SDK", getString(R.string.sm_event_sent_cancel));
            return;
        }
        SMLog.d("SM_SDK", getString(R.string.sm_impossible_case));

    }

    Bitmap createBitmap(Bitmap bitmap, int x, int y, int width, int height, @Nullable Matrix matrix, boolean filter) {
        return Bitmap.createBitmap(bitmap, x, y, width, height, matrix, filter);
    }
    Bitmap getBitmapFromMediaStore(ContentResolver contentResolver, Uri uri) throws Exception{
        return MediaStore.Images.Media.getBitmap(contentResolver, uri);
    }

    /**
     * Decodes the image, looks for a rotation in its EXIF data, falls back to the media store's
     * orientation column, then rotates. For EXIF orientation 6, rotation is 90 and a 4000x3000
     * bitmap comes back as 3000x4000. A failed decode still returns null, and rotation -1 or 0
     * returns the bitmap as decoded.
     */
    Bitmap rotateImage(Uri uri){
        Bitmap bitmap = null;
        InputStream inputStream = null;
        ContentResolver contentResolver = getContentResolver();

        try
        {
            bitmap = getBitmapFromMediaStore(contentResolver, uri);

        } catch (Exception e)
        {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_bitmap), e);
        }

        // Get exif data from image data
        try {
            // A separate stream is opened for reading metadata and closed once the orientation is
            // read.
            inputStream = contentResolver.openInputStream(uri);
        } catch (Exception e) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_stream), e);
        }

        // -1 marks the rotation as not yet known, which triggers the media store fallback.
        int rotation = -1;

        if (inputStream != null) {
            rotation = getOrientationFromExif(inputStream);
            try {
                inputStream.close();
            } catch (Exception e) {
                SMLog.e("SM_SDK", getString(R.string.sm_error_get_stream), e);
            }
        }

        // If exif check failed, fall back to media store
        if (rotation == -1) {
            rotation = getOrientationFromMediaStore(uri);
        }

        // Bitmap rotation according to rotation value
        if (bitmap != null && rotation != -1 && rotation != 0) {
            Matrix matrix = getMatrix();
            matrix.postRotate(rotation);
            bitmap = createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * A read failure is logged and yields null, as does metadata without an IFD0 directory.
     */
    ExifIFD0Directory getExifDirectory(InputStream inputStream) throws Exception{

        Metadata metadata = null;
        try {
            metadata = ImageMetadataReader.readMetadata(inputStream);
        } catch (Exception e) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), e);
        }

        return metadata != null
                ? metadata.getFirstDirectoryOfType(ExifIFD0Directory.class)
                : null;
    }


    /**
     * Maps the EXIF orientation tag to degrees: 1 gives 0, 3 gives 180, 6 gives 90, 8 gives 270.
     * Any other value, a missing tag or a read failure leaves -1.
     */
    int getOrientationFromExif(InputStream inputStream){
        int rotation = -1;

        ExifIFD0Directory exifIFD0Directory = null;

        try {
            exifIFD0Directory = getExifDirectory(inputStream);
        } catch (Exception e) {
            try {
                SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), e);
            } catch (Exception e2) {
                SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), e2);
            }

        }

        try {
            if (exifIFD0Directory != null && exifIFD0Directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
                try {
                    int orientation = exifIFD0Directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
                    switch (orientation) {
                        case 1:
                            rotation = 0;
                            break;
                        case 3:
                            rotation = 180;
                            break;
                        case 6:
                            rotation = 90;
                            break;
                        case 8:
                            rotation = 270;
                            break;
                    }

                } catch (Exception e) {
                    SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), e);
                }
            }
        }catch (Exception e) {
            SMLog.e("SM_SDK", getString(R.string.sm_error_get_exif), e);
        }

	    return rotation;
    }

    int getOrientationFromMediaStore(Uri photoUri){
        int rotation = -1;

        // Reads the ORIENTATION column, already in degrees, and uses it only when the query
        // returns exactly one row; otherwise -1 is kept.
        Cursor cursor = getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            rotation = cursor.getInt(0);
        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        return rotation;
    }
}
