/*
 * Methods an in-app purchase plugin provides: version strings, payment, developer configuration
 * and debug mode.
 */
package net.telriria.skeleton.plugins;

import java.util.Hashtable;

public interface InterfaceIAP {
    final int PluginType = 3;

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> params);

    void configDeveloperInfo(Hashtable<String, String> params);

    void setDebugMode(boolean mode);
}
