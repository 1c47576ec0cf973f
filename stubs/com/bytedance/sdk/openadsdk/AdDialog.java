/*
 * Part of the ad SDK stand-in: shows an ad as a dialog with one view that says "Ad".
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

class AdDialog {
    static void show(Activity activity, Runnable onClick, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setOnClickListener(v -> onClick.run());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
    }
}
