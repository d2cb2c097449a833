/*
 * Adds nothing to ProgressDialog; the request code casts the dialogs it is handed to this type.
 */
package dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog every request and list load shows while it works (PageUtil.createLoadingDialog).
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
