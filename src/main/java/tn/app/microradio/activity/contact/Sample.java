package tn.app.microradio.activity.contact;

import java.io.Serializable;

/**
 * Donnees passees a l'ecran de contact (extra "sample") et gardees par sa liaison.
 */
public class Sample implements Serializable {
    private static final long serialVersionUID = 1L;
}
