/*
 * Shows a blurred dialog that asks the user to rate the app, and stores in the app parameter table
 * when that request may appear again. The rate button opens the store page, sets the static
 * MainActivity.HIDE_DIALO_REVIEW flag and postpones the request by 30 days. The "later" link
 * postpones it by one day and closes the dialog. The database helper must be set through
 * newInstance or setConDataBase before either button is clicked, because the postponement reads
 * and writes through it.
 */
package tn.app.microradio.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ms_square.etsyblur.BlurConfig;
import com.ms_square.etsyblur.BlurDialogFragment;
import com.ms_square.etsyblur.SmartAsyncPolicy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import tn.app.microradio.MainActivity;
import tn.app.microradio.R;
import tn.app.microradio.constants.EnumClefParamApp;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.model.ParamApp;
import tn.app.microradio.tools.Tools;

public class CreateViewDialogFragment extends BlurDialogFragment {
    private DBHelper conDataBase;

    /**
     * Factory used instead of a bare constructor so that the helper and the blur theme are set
     * before the fragment is shown.
     */
    public static CreateViewDialogFragment newInstance(DBHelper conDataBase) {
        CreateViewDialogFragment dialfrag = new CreateViewDialogFragment();
        dialfrag.setConDataBase(conDataBase);
        dialfrag.setStyle(STYLE_NORMAL, R.style.EtsyBlurDialogTheme);
        return dialfrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_review_app, container, false);
        Button boutonRateApp = (Button) v.findViewById(R.id.boutonRateApp);
        boutonRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                Tools.ouvrirPageStore((MainActivity) getActivity());
                MainActivity.HIDE_DIALO_REVIEW = true;
                showDialoReviewAppAfaterDays(30);
            }
        });
        TextView rateReviewLater = (TextView) v.findViewById(R.id.reviewLater);
        rateReviewLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                showDialoReviewAppAfaterDays(1);
                dismiss();
            }
        });
        return v;
    }

    @Override
    protected BlurConfig blurConfig() {
        // Dims the blurred background with black at alpha 25 of 255, about ten percent, and keeps
        // the dialog visible while the blur is drawn.
        return new BlurConfig.Builder()
                .overlayColor(Color.argb(25, 0, 0, 0))
                .asyncPolicy(new SmartAsyncPolicy(getActivity(), true))
                .allowFallback(false)
                .hideDialog(false)
                .build();
    }


    /**
     * Enregistre la date (aujourd'hui + nombre de jours) à partir de laquelle
     * la demande d'avis peut être réaffichée.
     */
    private void showDialoReviewAppAfaterDays(int nombreJours) {
        // Reads the stored review status under the STATUT_REVIEW_APP key, or gets null when no row
        // exists yet.
        ParamApp statutReviewApp = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.STATUT_REVIEW_APP.getLibelle());

        if (statutReviewApp == null) {
            Date maDate = new Date();
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(maDate);
            // Calendar.add carries any overflow of the day into the month and year, so the result
            // is always a valid date.
            gc.add(Calendar.DAY_OF_MONTH, nombreJours);
            // Stores the value as "later;" followed by a dd-MM-yy date with a two-digit year.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");
            statutReviewApp = new ParamApp(
                    EnumClefParamApp.STATUT_REVIEW_APP.getLibelle(),"later;"+df.format(gc.getTime()));
            conDataBase.getParamAppDpo().addParam(statutReviewApp);

        }else {
            // An existing row is rewritten only when its value holds the ";" separator. Any other
            // stored value is left unchanged, so the postponement is ignored for it.
            if (statutReviewApp.getValeur().contains(";")) {
                Date maDate = new Date();
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(maDate);
                gc.add(Calendar.DAY_OF_MONTH, nombreJours);
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");
                statutReviewApp.setValeur("later;"+df.format(gc.getTime()));
                conDataBase.getParamAppDpo().updateParam(statutReviewApp);
            }
        }
    }

    public void setConDataBase(DBHelper conDataBase) {
        this.conDataBase = conDataBase;
    }
}
