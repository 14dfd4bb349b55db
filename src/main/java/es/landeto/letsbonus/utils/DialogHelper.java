/*
 * Builds and shows AlertDialogs from a Context: a cancelable info message, a non-cancelable
 * message read from a string resource, and a yes/no question whose answers go to the caller's
 * listeners. Each call shows its dialog at once.
 */
package es.landeto.letsbonus.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import es.landeto.letsbonus.R;

public class DialogHelper
{

    static public void showInfoDialog(Context context, String message)
    {

        AlertDialog.Builder confirm = new AlertDialog.Builder(context);
        confirm.setMessage(message);

        // Cancelable, so back or a touch outside also closes it, besides OK.
        confirm.setCancelable(true);

        confirm.setPositiveButton(
                context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = confirm.create();
        alert.show();
    }

    /**
     * This dialog cannot be dismissed with back or an outside touch; only its OK button closes
     * it.
     */
    static public void showConfirmDialog(Context context, int messageId)
    {
        AlertDialog.Builder confirm = new AlertDialog.Builder(context);
        // messageId must be a string resource id; getString throws Resources.NotFoundException
        // when none exists.
        confirm.setMessage(context.getString(messageId));

        confirm.setCancelable(false);

        confirm.setPositiveButton(
                context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = confirm.create();
        alert.show();
    }

    static public AlertDialog.Builder showOptionDialog(Context context, DialogInterface.OnClickListener onOK, DialogInterface.OnClickListener onCancel, int msg)
    {
        // The title is always the logout label, whatever msg says. builder.show creates and shows
        // the dialog itself, and the returned builder would open a second dialog if shown again.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(context.getString(R.string.my_profile_label_logout));
        builder.setMessage(context.getString(msg));
        builder.setPositiveButton(context.getString(R.string.button_yes), onOK);
        builder.setNegativeButton(context.getString(R.string.button_no), onCancel);

        builder.show();
        return builder;
    }
}
