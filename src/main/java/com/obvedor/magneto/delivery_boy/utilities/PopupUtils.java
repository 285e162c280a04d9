/*
 * Builds and shows AlertDialogs through one shared instance obtained from getInstance. Each show
 * method builds one dialog and shows it at once. The plain dialogs adapt View.OnClickListener
 * callbacks through buttonListener. The callback variants report a boolean for the button pressed,
 * or the new password string. The change-password dialog replaces its OK handler after showing, so
 * it stays open until the input passes its checks.
 */
package com.obvedor.magneto.delivery_boy.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.OnViewClickListener;

public class PopupUtils {

    private static PopupUtils instance = null;

    private PopupUtils() {
    }

    /**
     * Created on the first call and then reused; the instance holds no state, so every dialog
     * depends only on its arguments.
     */
    public static PopupUtils getInstance() {
        if (instance == null) {
            instance = new PopupUtils();
        }
        return instance;
    }

    /**
     * With the null listener, OK only closes the dialog, and back or an outside tap also closes
     * it.
     */
    public void showOkDialog(Context context, String title, String message, String okText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, null)
                .show();
    }

    public void showOkDialogNoCancelable(Context context, String title, String message, String okText,
                                         final View.OnClickListener okListener) {
        // setCancelable(false) blocks the back button and outside taps, so OK is the only way out.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, buttonListener(okListener))
                .show();
    }

    /**
     * The second button is shown only when cancelText is not empty.
     */
    public void showOkCancelDialog(Context context, String title, String message, String okText,
                                   View.OnClickListener okListener, String cancelText,
                                   View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, buttonListener(okListener));
        // TextUtils.isEmpty is true for both null and "", and either gives a one-button dialog.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, buttonListener(cancelListener));
        }
        builder.show();
    }

    /**
     * The callback gets true for OK and false for the cancel button, shown only when cancelText is
     * not empty. The dialog closes only through its buttons.
     */
    public void showOkDialogWithOnCancelCallBack(Context context, String title, String message, String okText,
                                                 final OnViewClickListener callBack, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed; the button then only closes the dialog.
                        if (callBack != null) {
                            callBack.onViewItemClick(true);
                        }
                    }
                });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callBack != null) {
                        callBack.onViewItemClick(false);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Hands the new password to the callback once both fields are filled and equal.
     */
    public void showChangePasswordDialog(Context context, final OnViewClickListener callBack) {
        final EditText et_newPassword = new EditText(context);
        et_newPassword.setHint(R.string.popupNewPassword);
        et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText et_confirmPassword = new EditText(context);
        et_confirmPassword.setHint(R.string.popupConfirmPassword);
        et_confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, so density 2.0 gives 32 px; the bottom edge gets no padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(et_newPassword);
        layout.addView(et_confirmPassword);

        // OK gets a null listener here because a DialogInterface listener always dismisses the
        // dialog. The real handler is set on the button after show, so invalid input leaves the
        // dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.popupChangePassword)
                .setView(layout)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Must follow show, because the dialog's buttons exist only once it has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = v.getContext();
                String newPassword = et_newPassword.getText().toString();
                String confirmPassword = et_confirmPassword.getText().toString();
                // Clears errors from the previous press, so only the current problem is marked.
                et_newPassword.setError(null);
                et_confirmPassword.setError(null);
                // Checks run in order and stop at the first failure: new password empty, then
                // confirm empty, then mismatch; for example "abc" and "abd" mark only the confirm
                // field.
                if (TextUtils.isEmpty(newPassword)) {
                    et_newPassword.setError(c.getString(R.string.requiredPassword));
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    et_confirmPassword.setError(c.getString(R.string.requiredPassword));
                } else if (!newPassword.equals(confirmPassword)) {
                    et_confirmPassword.setError(c.getString(R.string.popupPasswordMismatch));
                } else {
                    // Dismisses before calling back, so the callback runs with the dialog already
                    // closing; the cancel button closes it without any callback.
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onViewItemClick(newPassword);
                    }
                }
            }
        });
    }

    /**
     * A null listener makes the button only close the dialog; otherwise the listener gets the
     * button view looked up by its which constant, such as BUTTON_POSITIVE.
     */
    private DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
