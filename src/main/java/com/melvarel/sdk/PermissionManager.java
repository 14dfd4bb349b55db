/*
 * Checks runtime permissions and requests them, showing a rationale first when Android says one is
 * due. checkAndManagePermissions drives the flow: hasPermissions decides whether all are granted.
 * If not, it shows either a Snackbar explanation whose OK action calls requestPermissions, or
 * makes the request directly. Rationale checks and requests need the stored context to be an
 * Activity; with any other context they only log.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

class PermissionManager
{
    static final int PERMISSION_GRANTED = 0;
    static final int PERMISSION_DENIED = -1;

    Context context;

    PermissionManager(Context context)
    {
        this.context = context;
    }

    boolean hasPermissions(String[] permissions)
    {
        boolean hasPermission = true;
        // Stays 0 if the package lookup fails, which the check below treats like an old target and
        // so reports as granted.
        int targetSdk = 0;

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        }catch(Exception exception) {
            SMLog.e("SM_SDK", "The app package was not found...", exception);
        }

        if (applicationInfo != null) {
            targetSdk = applicationInfo.targetSdkVersion;
        }

        // Runtime permissions apply from API 23, so apps targeting 22 or lower count as granted.
        // Otherwise every listed permission must be granted; an empty array returns true.
        if (targetSdk > 22)
        {
            for (String permission : permissions)
            {
                hasPermission = hasPermission && (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
        }

        return hasPermission;
    }

    boolean isExplanationNeeded(String permission)
    {
        boolean needExplanation = false;

        // shouldShowRequestPermissionRationale needs an Activity; for any other context this
        // returns false.
        if(context instanceof Activity)
        {
            needExplanation = ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
        }
        else
        {
            SMLog.d("SM_SDK", "The context given is not an Activity!");
        }

        return needExplanation;
    }

    void displayExplanation(View view, int explanationRequestMessage, final String[] permissions, final int permissionRequestCode)
    {
        // LENGTH_INDEFINITE keeps the explanation on screen until the user taps OK, which then
        // issues the request.
        Snackbar explanationSnack = Snackbar.make(view, explanationRequestMessage, Snackbar.LENGTH_INDEFINITE);

        explanationSnack.setAction("OK", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestPermissions(permissions, permissionRequestCode);
            }
        });

        explanationSnack.show();
    }

    void requestPermissions(String[] permissions, int permissionRequestCode)
    {
        if(context instanceof Activity)
        {
            ActivityCompat.requestPermissions((Activity)context, permissions, permissionRequestCode);
        }
        else
        {
            SMLog.d("SM_SDK", "The context given is not an Activity! The permission cannot be requested.");
        }
    }

    boolean checkAndManagePermissions(View rootView, int explanationResourceId, String[] permissions, int permissionRequestCode)
    {
        boolean allPermissionsAccepted = hasPermissions(permissions);

        if(allPermissionsAccepted == false)
        {
            boolean needExplanation = false;
            for(String permission : permissions)
            {
                // One permission that needs a rationale is enough to show the explanation for the
                // whole set.
                needExplanation = needExplanation || isExplanationNeeded(permission);
            }

            if(needExplanation == true)
            {
                displayExplanation(rootView, explanationResourceId, permissions, permissionRequestCode);
            }
            else
            {
                requestPermissions(permissions, permissionRequestCode);
            }
        }

        // Reports the state before any request; the user's answer arrives later through the
        // Activity's permission result callback, tagged with permissionRequestCode.
        return allPermissionsAccepted;
    }
}
