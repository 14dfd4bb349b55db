package es.landeto.letsbonus.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Puts the Google Play services and Play Store apps on the Robolectric device, signed with the certificate the
 * client library accepts, so that screens which check for Play services (the deal location map)
 * go on to show their map.
 */
public final class PlayServicesOnDevice {

    private PlayServicesOnDevice() {
    }

    public static void install(Context context) throws Exception {
        // The library also wants the Play Store, signed alike.
        installSigned(context, "com.android.vending");
        installSigned(context, "com.google.android.gms");
    }

    private static void installSigned(Context context, String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.signatures = new Signature[]{new Signature(acceptedCertificate())};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The first certificate of the library's list of Play services release certificates. */
    private static byte[] acceptedCertificate() throws Exception {
        Field list = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        list.setAccessible(true);
        Object first = Array.get(list.get(null), 0);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        return (byte[]) bytes.invoke(first);
    }
}
