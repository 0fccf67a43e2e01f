// Stand-in for etsyblur's BlurDialogFragment: no blur, the overlay colour's alpha dims the activity behind.
package com.ms_square.etsyblur;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class BlurDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Only dims, by the overlay alpha; etsyblur's fragment draws a blurred image behind.
        window.setDimAmount(Color.alpha(blurConfig().overlayColor()) / 255f);
        return dialog;
    }

    protected BlurConfig blurConfig() {
        return new BlurConfig.Builder().build();
    }
}
