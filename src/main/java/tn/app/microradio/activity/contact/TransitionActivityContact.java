/*
 * Contact screen built with data binding. onCreate binds the Sample passed in the intent and
 * installs the toolbar, and the options menu supplies a send action. Sending reads the two text
 * fields, hands them to the app's connector on a new thread, then closes the screen; up navigation
 * closes it without sending.
 */
package tn.app.microradio.activity.contact;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import tn.app.microradio.R;
import tn.app.microradio.databinding.ActivityTransitionContactBinding;
import tn.app.microradio.reseau.ApplicationClient;
import tn.app.microradio.reseau.echangeData.EmetteurMsgConnecteur;

/**
 * Ecran de contact : l'utilisateur envoie son e-mail et sa remarque au serveur.
 */
public class TransitionActivityContact extends AppCompatActivity {

    private ActivityTransitionContactBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_transition_contact);
        // getSerializableExtra returns null when no "sample" extra was passed, so the bound
        // variable may be null.
        binding.setTransition3Sample((Sample) getIntent().getSerializableExtra("sample"));
        setSupportActionBar(binding.toolbaruser);
        // getSupportActionBar is only non-null after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_envoyer) {
            envoyerRemarque();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A remark is required; the e-mail and remark are sent on a worker thread, as socket writes
     * must not run on the UI thread. Without a connection nothing is sent.
     */
    private void envoyerRemarque() {
        // Both fields are read here on the UI thread and kept in final locals, so the worker
        // thread never touches the views.
        final String remarque = binding.commentaireuser.getText().toString();
        if (remarque.isEmpty()) {
            binding.commentaireuser.setError(getString(R.string.contact_remarque_obligatoire));
            return;
        }
        final String mail = binding.mailuser.getText().toString();
        final EmetteurMsgConnecteur emetteur = ApplicationClient.getConnecteur().getEmetteurMsg();
        if (emetteur != null) {
            new Thread(new Runnable() {
                public void run() {
                    emetteur.envoyerRemarqueUser(mail, remarque);
                }
            }).start();
        }
        // The screen closes whether or not a sender was available, and an empty e-mail is sent as
        // it is.
        finish();
    }
}
