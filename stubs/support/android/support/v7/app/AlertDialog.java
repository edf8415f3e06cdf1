package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for the support library's AlertDialog, which no package registry here serves: its
 * Builder is the framework's AlertDialog.Builder, which builds and shows the dialog.
 */
public class AlertDialog {

    /**
     * Here create and show give the framework's android.app.AlertDialog, unlike the support
     * Builder, which gives the support AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
