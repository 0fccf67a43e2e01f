package tn.app.microradio.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Adresses lues sur les interfaces réseau de l'appareil.
 */
public class Utiliaire {

    /**
     * Interfaces de l'appareil ; getNetworkInterfaces rend null quand il n'y en a aucune.
     */
    private static List<NetworkInterface> interfaces() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        return interfaces == null ? Collections.<NetworkInterface>emptyList() : Collections.list(interfaces);
    }

    /**
     * Première adresse IPv4 d'une interface active autre que la boucle locale, ou "" sans réseau.
     */
    public static String getAddPublicIP() {
        try {
            for (NetworkInterface interfaceReseau : interfaces()) {
                for (InetAddress adresse : Collections.list(interfaceReseau.getInetAddresses())) {
                    if (!adresse.isLoopbackAddress() && adresse.getAddress().length == 4) {
                        return adresse.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // pas d'interface lisible
        }
        return "";
    }

    /**
     * Adresse matérielle de la première interface qui en a une, sous la forme AA:BB:..., ou "".
     */
    public static String getMACAddress() {
        try {
            for (NetworkInterface interfaceReseau : interfaces()) {
                byte[] mac = interfaceReseau.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder texte = new StringBuilder();
                    for (byte octet : mac) {
                        texte.append(texte.length() > 0 ? ":" : "").append(String.format("%02X", octet));
                    }
                    return texte.toString();
                }
            }
        } catch (SocketException e) {
            // pas d'interface lisible
        }
        return "";
    }
}
