package tn.app.microradio.menuLateral;

/**
 * Element du menu lateral : un libelle et son icone.
 */
public class MenuNavigation17Model {
    private String menuName;
    private int menuIcon;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }
}
