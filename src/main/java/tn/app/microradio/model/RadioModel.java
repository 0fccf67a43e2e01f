package tn.app.microradio.model;

/**
 * Données métier d'une radio : nom, flux, logo, état de lecture, favori et compteurs d'audience.
 * La clé des maps de radios est toujours le nom.
 */
public class RadioModel implements Cloneable {

    private int idRadio;
    private String nomRadio;
    private String urlRadio;
    private int logoRadio;
    private boolean playingRadio;
    // null tant que l'état favori n'est pas connu : le coeur par défaut du layout reste affiché
    private Boolean radioLiked;
    private boolean favorite;
    private int nombreAudience;
    private int lastValueNbAudience;
    private int pourcentageAudience;
    // demande de rafraîchissement de la ligne au prochain tick des fragments
    private boolean updateItemIhm;

    public RadioModel() {
    }

    public RadioModel(String nomRadio, String urlRadio, int logoRadio, boolean playingRadio) {
        this.nomRadio = nomRadio;
        this.urlRadio = urlRadio;
        this.logoRadio = logoRadio;
        this.playingRadio = playingRadio;
    }

    /**
     * Copie superficielle : tous les champs sont des valeurs ou des chaînes immuables.
     */
    @Override
    public RadioModel clone() {
        try {
            return (RadioModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getIdRadio() {
        return idRadio;
    }

    public void setIdRadio(int idRadio) {
        this.idRadio = idRadio;
    }

    public String getNomRadio() {
        return nomRadio;
    }

    public void setNomRadio(String nomRadio) {
        this.nomRadio = nomRadio;
    }

    public String getUrlRadio() {
        return urlRadio;
    }

    public void setUrlRadio(String urlRadio) {
        this.urlRadio = urlRadio;
    }

    public int getLogoRadio() {
        return logoRadio;
    }

    public void setLogoRadio(int logoRadio) {
        this.logoRadio = logoRadio;
    }

    public boolean getPlayingRadio() {
        return playingRadio;
    }

    public void setPlayingRadio(boolean playingRadio) {
        this.playingRadio = playingRadio;
    }

    public Boolean getRadioLiked() {
        return radioLiked;
    }

    public void setRadioLiked(Boolean radioLiked) {
        this.radioLiked = radioLiked;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getNombreAudience() {
        return nombreAudience;
    }

    public void setNombreAudience(int nombreAudience) {
        this.nombreAudience = nombreAudience;
    }

    public int getLastValueNbAudience() {
        return lastValueNbAudience;
    }

    public void setLastValueNbAudience(int lastValueNbAudience) {
        this.lastValueNbAudience = lastValueNbAudience;
    }

    public int getPourcentageAudience() {
        return pourcentageAudience;
    }

    public void setPourcentageAudience(int pourcentageAudience) {
        this.pourcentageAudience = pourcentageAudience;
    }

    public boolean isUpdateItemIhm() {
        return updateItemIhm;
    }

    public void setUpdateItemIhm(boolean updateItemIhm) {
        this.updateItemIhm = updateItemIhm;
    }
}
