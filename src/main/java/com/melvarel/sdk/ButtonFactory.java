package com.melvarel.sdk;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * Builds the buttons of the message windows and runs what a click on a button or a link asks for.
 * Actions: 0 close, 1 open the value as a web page, 2 call the value, 3 SMS to the value, 4 e-mail
 * to the value, 5 open the value as a pass, 6 open the app of package value (or its store page),
 * 7 open the store page of package value, 8 reply with a text, 9 reply with a picture, 10 reply
 * with both, 13 open the value as a deep link.
 */
class ButtonFactory {

    static final int ACTION_CLOSE = 0;
    static final int ACTION_URL = 1;
    static final int ACTION_CALL = 2;
    static final int ACTION_SMS = 3;
    static final int ACTION_EMAIL = 4;
    static final int ACTION_PASSBOOK = 5;
    static final int ACTION_APP = 6;
    static final int ACTION_STORE = 7;
    static final int ACTION_REPLY_TEXT = 8;
    static final int ACTION_REPLY_PICTURE = 9;
    static final int ACTION_REPLY_TEXT_PICTURE = 10;
    static final int ACTION_DEEP_LINK = 13;

    private final Context context;

    ButtonFactory(Context context) {
        this.context = context;
    }

    DeviceManager getDeviceManager() {
        return new DeviceManager(context);
    }

    WebServiceManager getWebServiceManager() {
        return new WebServiceManager(context);
    }

    LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(context);
    }

    /**
     * Tells the server and the application about the click, then runs the button's action. A
     * reply button opens the reply screen, whose answer or cancel is the event sent.
     */
    void onButtonClick(SMNotificationButton button, BaseMessage message) {
        boolean reply = button.action == ACTION_REPLY_TEXT || button.action == ACTION_REPLY_PICTURE || button.action == ACTION_REPLY_TEXT_PICTURE;
        if (!reply) {
            getWebServiceManager().sendEvent(new SMEventButtonClick(button.id, button.label, message.id, message.logicalType, message.data, button.data));
        }

        Intent clicked = new Intent("SMEventButtonClicked");
        clicked.putExtra("SMDataButton", button);
        getLocalBroadcastManager().sendBroadcast(clicked);

        DeviceManager deviceManager = getDeviceManager();
        switch (button.action) {
            case ACTION_URL:
                deviceManager.openBrowser(button.value);
                break;
            case ACTION_CALL:
                deviceManager.executePhoneCall(button.value);
                break;
            case ACTION_SMS:
                deviceManager.openSMS(button.value);
                break;
            case ACTION_EMAIL:
                deviceManager.openEmail(button.value);
                break;
            case ACTION_PASSBOOK:
                deviceManager.openPassbook(button.value);
                break;
            case ACTION_APP:
                deviceManager.openApp(button.value);
                break;
            case ACTION_STORE:
                deviceManager.openStore(button.value);
                break;
            case ACTION_REPLY_TEXT:
            case ACTION_REPLY_PICTURE:
            case ACTION_REPLY_TEXT_PICTURE:
                if (message instanceof InternalInAppMessage) {
                    Intent response = new Intent(context, SMResponseActivity.class);
                    response.putExtra("Notification", (InternalInAppMessage) message);
                    response.putExtra("NotificationButtonID", button.id);
                    context.startActivity(response);
                }
                break;
            case ACTION_DEEP_LINK:
                Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(button.value));
                deepLink.setPackage(context.getPackageName());
                if (deviceManager.isThereAnActivityForThisIntent(deepLink))
                    context.startActivity(deepLink);
                else
                    deviceManager.openBrowser(button.value);
                break;
            default:
                break;
        }
    }

    /**
     * A button of the dialog: it runs its action and closes the dialog.
     */
    Button createButton(int layoutRes, LayoutInflater inflater, final SMNotificationButton button, final InternalInAppMessage message, final DialogFragment dialog) {
        Button result = (Button) inflater.inflate(layoutRes, null);
        result.setText(button.label);
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(button, message);
                dialog.dismiss();
            }
        });
        return result;
    }

    /**
     * [0] the width each button gets when all of them share one row of the container, [1] the
     * width of the widest button.
     */
    float[] getButtonMaxWidths(int layoutRes, LayoutInflater inflater, float width, SMNotificationButton[] buttons, int containerStyle, int buttonStyle) {
        TypedArray padding = inflater.getContext().obtainStyledAttributes(containerStyle, new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight});
        float available = width - padding.getDimension(0, 0) - padding.getDimension(1, 0);
        padding.recycle();

        float widest = 0;
        for (SMNotificationButton button : buttons) {
            Button view = (Button) inflater.inflate(layoutRes, null);
            view.setText(button.label);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            widest = Math.max(widest, view.getMeasuredWidth());
        }
        return new float[]{available / Math.max(1, buttons.length), widest};
    }
}
