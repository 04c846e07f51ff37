/*
 * Builds a loading dialog that shows the given text, styled with R.style.Dialog; each call creates
 * a new dialog and also stores it in the static loadingDialog, replacing any earlier one.
 */
package ldq.gzmusicguitartunerdome.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ldq.gzmusicguitartunerdome.R;

//等待框
public class LoadDialog {
    public static Dialog loadingDialog;

    public static Dialog getInstance(Context context, String text) {
        loadingDialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
        TextView textView = view.findViewById(R.id.loadText);
        textView.setText(text);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(true);
        // The back button can dismiss the dialog, but touches outside it do not.
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }
}
