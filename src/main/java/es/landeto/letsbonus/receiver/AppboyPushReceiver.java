package es.landeto.letsbonus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appboy.push.AppboyNotificationUtils;

import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.utils.BMLog;

import java.util.List;

/**
 * Recibe las notificaciones Push de Appboy.
 * Distingue entre un Push recibido y un Push abierto segun la action del intent.
 */

public class AppboyPushReceiver extends BroadcastReceiver {
    /**
     * Nombre del tag para poder identificar los log agregados
     */
    private static final String TAG = "AppBoy Push Receiver";

    /**
     * These are suffixes only. onReceive prepends the package name to build the full action
     * strings.
     */
    private static final String ACTION_OPENED = ".intent.APPBOY_NOTIFICATION_OPENED";
    private static final String ACTION_RECEIVED = ".intent.APPBOY_PUSH_RECEIVED";

    //Atributos y constantes para deeplinks
    private static final String EXTRA_URI = "uri";
    /**
     * Matched with contains, so any uri extra that includes this text anywhere opens in an
     * external browser instead of in-app navigation.
     */
    private static final String LETSBONUS_URL = "letsbonus.com";

    /**
     * Estructura de los deeplinks que se reciben a traves de los Push. Posicion del host
     */
    public static final int DEEPLINK_PUSH_URI_PARAM_HOST_ID = 0;

    /**
     * Estructura de los deeplinks que se reciben a traves de los Push. Posicion del Id de la Ciudad
     */
    public static final int DEEPLINK_PUSH_URI_PARAM_CITY_ID = 1;

    /**
     * Constante que identifica el host del deeplink para llamar a deals
     */
    public static final String DEEPLINK_PUSH_HOST_DEAL = "deal";

    /**
     * Constante que identifica el host del deeplink para llamar a lista
     */
    public static final String DEEPLINK_PUSH_HOST_LIST = "list";

    /**
     * Constante que identifica el host del deeplink para llamar a la home
     */
    public static final String DEEPLINK_PUSH_HOST_HOME = "home";


    /**
     * Compares the action against the package-prefixed Appboy actions. A received push is only
     * logged; an opened push may launch the browser or a deep link.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        BMLog.i(TAG, "Push Recibido/Abierto Desde AppBoy");

        //Agregamos logs para que aparezcan los consoles
        String packageName = context.getPackageName();
        // For package a.b this yields a.b.intent.APPBOY_PUSH_RECEIVED.
        String appboyPushReceivedAction = packageName + ACTION_RECEIVED;
        String appboyNotificationOpenedAction = packageName + ACTION_OPENED;
        String action = intent.getAction();

        BMLog.i(TAG, String.format("Action a ejecutar %s", action));

        //Push Recibido
        if (appboyPushReceivedAction.equals(action)) {
            BMLog.i(TAG, "Push Recibido");

            // Uninstall tracking pushes are only logged; their extras are not printed.
            if (AppboyNotificationUtils.isUninstallTrackingPush(intent.getExtras())) {
                BMLog.d(TAG, "Got uninstall tracking push");
            } else {
                printExtras(intent);
            }
        }
        //Push Abierto
        else if (appboyNotificationOpenedAction.equals(action)) {
            BMLog.i(TAG, "Push Abierto");
            printExtras(intent);
            // Only intents that carry extras are treated as a push to route.
            if (intent.getExtras() != null && intent.getExtras().keySet() != null) { // es push
                // Web links are checked first: a uri containing the site domain goes to the
                // browser, and anything else goes to NavigationActivity.
                if (intent.hasExtra(EXTRA_URI) && intent.getStringExtra(EXTRA_URI).contains(LETSBONUS_URL)) {
                    //Si viene una direccion de letsbonus.com en el campo Uri extra.
                    //Esta dirección se abre en el Browser/Chrome
                    openWeb(context, intent);
                } else {
                    // Without a uri extra, an opened push does nothing beyond logging.
                    if (intent.hasExtra(EXTRA_URI)) {
                        printUri(intent);
                        //Transformamos el string en Uri y se llama a la ventana que corresponda
                        startWithUri(context, Uri.parse(intent.getStringExtra(EXTRA_URI)));
                    }
                }
            }
        } else {
            BMLog.i(TAG, String.format("Action no reconocida %s", action));
        }
    }


    //region Metodos para atender a los deeplinks

    private void startWithUri(Context context, Uri uri) {
        BMLog.i(TAG, "Se llama a navigation con el Uri recibido");
        NavigationActivity.startWithDeeplink(context, uri);
    }

    private void openWeb(Context context, Intent intent) {
        BMLog.i(TAG, "En el campo extras Uri viene una direccion con letsbonus.com");
        Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_URI)));
        // A receiver context is not an Activity, so NEW_TASK is required to start an activity from
        // here.
        intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentWeb);

        BMLog.i(TAG, "Tratando de cerrar letsbonus");
        // Cerramos la app
        try {
            this.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // System.exit ends the whole process. The browser intent has to be sent before this line,
        // because nothing after it runs.
        System.exit(0);
        BMLog.i(TAG, "Chao letsbonus");
    }

    //endregion

    //region Debugger:Print extras y uri

    private void printExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().keySet() != null) {
                for (String key : intent.getExtras().keySet()) {

                    BMLog.i(TAG, "key=" + key + " => " + intent.getExtras().get(key));

                    // The nested bundle under the key extra is logged one level deep only; deeper
                    // values print through toString.
                    if (key.equalsIgnoreCase("extra")) {
                        Bundle bundle = (Bundle) intent.getParcelableExtra("extra");
                        if (bundle != null && bundle.keySet() != null) {
                            for (String k : bundle.keySet()) {
                                BMLog.i(TAG, "\tk=" + k + " => " + bundle.get(k));
                            }
                        }
                    }
                }
            } else {
                BMLog.i(TAG, "No hay extras. Push Vacio");
            }
        }
    }

    /**
     * Debug log only. The uri is parsed again separately for navigation.
     */
    private void printUri(Intent intent) {
        String uri = intent.getStringExtra(EXTRA_URI);
        Uri uriDeepLink = Uri.parse(uri);

        if (uriDeepLink != null) {
            BMLog.i(TAG, "Hay informacion en el uri extra:" + uriDeepLink.toString());
            List<String> par = uriDeepLink.getPathSegments();
            // Needs at least two path segments. For example, /123/45 logs IdOffer/IdVertical=123
            // and IdCity=45; a single segment logs nothing here.
            if (par != null && par.size() > 1) {
                BMLog.i(TAG, "Informacion que viene en el deeplink del push:");
                BMLog.i(TAG, "IdOffer/IdVertical=" + par.get(0));
                BMLog.i(TAG, "IdCity=" + par.get(1));
            }
        }
    }

    //endregion

}
