package es.landeto.letsbonus.analitycs;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melvarel.sdk.SMDeviceInfos;
import com.melvarel.sdk.SMEvent;
import com.melvarel.sdk.SMEventActionEnum;
import com.melvarel.sdk.SMEventUser;
import com.melvarel.sdk.SMInAppRefreshType;
import com.melvarel.sdk.SMManager;
import com.melvarel.sdk.SMSettings;

import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.requestApiOld.RegisterRequestApiOld;
import es.landeto.letsbonus.receiver.MelvarelReceiver;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.UtilsPreferences;

import java.util.Hashtable;

/**
 * Starts the Melvarel SDK (push, in-app messages and contents) and tells it who the user is and
 * what he does.
 */
public class MelvarelController {

    public final static String TAG = "Melvarel";

    /**
     * Limit passed to SMManager.getInAppContents to get every usable content.
     */
    public static final int ALL_INAPP_MESSAGES_AVAILABLES = -1;

    /**
     * Preference (UtilsPreferences) holding the SDK server; empty means MELVAREL_WEB_SERVICE_URL.
     */
    public static final String SP_MELVAREL_HOST = "com.letsbonus.letsbonus.SP_MELVAREL_HOST";

    /**
     * No server is named for the SDK; without the preference the SDK stays stopped.
     */
    private static final String MELVAREL_WEB_SERVICE_URL = "";
    private static final String MELVAREL_CLIENT_ID = "XXXXXX";
    private static final String MELVAREL_PRIVATE_KEY = "XXXXXX";
    private static final String MELVAREL_GCM_SENDER_ID = "000000000000";

    /**
     * Event data key of the deal the user is about to buy.
     */
    private static final String EVENT_SHOP_INTENT = "shopIntent";

    /**
     * Starts the SDK with the application and registers MelvarelReceiver for what the SDK
     * broadcasts: the received notification globally, everything else locally. The device is
     * registered by the first screen (SMBaseActivity.onStart), the Activity that the Play services
     * dialog needs.
     */
    public static void init(Application application) {
        String url = UtilsPreferences.getStringFromPreferences(application, SP_MELVAREL_HOST);

        SMSettings settings = new SMSettings();
        settings.WebServiceUrl = TextUtils.isEmpty(url) ? MELVAREL_WEB_SERVICE_URL : url;
        settings.ClientId = MELVAREL_CLIENT_ID;
        settings.PrivateKey = MELVAREL_PRIVATE_KEY;
        settings.GoogleApplicationId = MELVAREL_GCM_SENDER_ID;
        settings.InAppMessageRefreshType = SMInAppRefreshType.Hourly;
        settings.InAppContentRefreshType = SMInAppRefreshType.Hourly;

        SMManager.getInstance().setApplication(application);
        SMManager.getInstance().start(settings, application);

        MelvarelReceiver receiver = new MelvarelReceiver();
        IntentFilter remoteNotification = new IntentFilter("SMReceivedRemoteNotification");
        remoteNotification.addCategory(application.getPackageName());
        application.registerReceiver(receiver, remoteNotification);

        IntentFilter local = new IntentFilter();
        local.addAction("SMReceivedInAppMessage");
        local.addAction("SMReceivedInAppContent");
        local.addAction("SMEventButtonClicked");
        local.addAction("SMEventWillDisplayNotification");
        local.addAction("SMEventWillDismissNotification");
        local.addAction("SMReceivedGCMToken");
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, local);
    }

    /**
     * The user's id becomes the device's external id; null (nobody logged in) clears it. A
     * SetInfo is sent only when it changes.
     */
    public static void updateUserData(Context context, User user) {
        SMDeviceInfos infos = new SMDeviceInfos();
        if (user != null && user.getId() != null) {
            infos.ExternalId = user.getId();
        }
        BMLog.v(TAG, "External id: " + infos.ExternalId);
        SMManager.getInstance().sendDeviceInfos(infos);
    }

    public static void logout(Context context, User user) {
        if (user != null) {
            SMManager.getInstance().sendSMEvent(new SMEventUser(SMEventActionEnum.UserLogout, user.getMail()));
        }
        updateUserData(context, null);
    }

    public static void registerUser(Context context, RegisterRequestApiOld request, String idUser) {
        SMManager.getInstance().sendSMEvent(new SMEventUser(SMEventActionEnum.UserRegistration, request.getMail()));
        SMDeviceInfos infos = new SMDeviceInfos();
        infos.ExternalId = idUser != null ? idUser : "";
        SMManager.getInstance().sendDeviceInfos(infos);
    }

    public static void shopIntentEvent(Context context, Deal deal) {
        if (deal != null && deal.getId() != null) {
            Hashtable<String, String> data = new Hashtable<>();
            data.put(EVENT_SHOP_INTENT, deal.getId());
            SMManager.getInstance().sendSMEvent(new SMEvent(data, null));
        }
    }
}
