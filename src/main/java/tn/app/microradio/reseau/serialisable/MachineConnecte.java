/*
 * Carries the client's technical description as plain strings for Java serialization. Every field
 * starts null and is filled only through its setter, which stores the value unchanged. Only the
 * client identifier can be read back in code, so the other values leave this class only inside the
 * serialized form.
 */
package tn.app.microradio.reseau.serialisable;

import java.io.Serializable;

/**
 * Fiche technique du client envoyée au serveur à chaque connexion.
 */
public class MachineConnecte implements Serializable {

    /**
     * Kept at 1 so a stream written by one build still reads in another while the fields stay
     * compatible. Changing it makes deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String identifiantClient;
    private String typeClient;
    private String addresseIpClient;
    private String adresseIpReouteur;
    private String nomMachineClient;
    /**
     * A String like every other field, so no numeric check or range applies.
     */
    private String portClient;
    private String adresseMacClient;
    private String userSession;
    private String nomSysExpoilation;
    private String appVersion;
    private String appPays;

    public String getIdentifiantClient() {
        return identifiantClient;
    }

    public void setIdentifiantClient(String identifiantClient) {
        this.identifiantClient = identifiantClient;
    }

    public void setTypeClient(String typeClient) {
        this.typeClient = typeClient;
    }

    public void setAddresseIpClient(String addresseIpClient) {
        this.addresseIpClient = addresseIpClient;
    }

    public void setAdresseIpReouteur(String adresseIpReouteur) {
        this.adresseIpReouteur = adresseIpReouteur;
    }

    public void setNomMachineClient(String nomMachineClient) {
        this.nomMachineClient = nomMachineClient;
    }

    public void setPortClient(String portClient) {
        this.portClient = portClient;
    }

    public void setAdresseMacClient(String adresseMacClient) {
        this.adresseMacClient = adresseMacClient;
    }

    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }

    public void setNomSysExpoilation(String nomSysExpoilation) {
        this.nomSysExpoilation = nomSysExpoilation;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppPays(String appPays) {
        this.appPays = appPays;
    }
}
