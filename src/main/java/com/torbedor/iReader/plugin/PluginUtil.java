/*
 * Builds a plugin page URL from a plugin id and page name.
 */
package com.torbedor.iReader.plugin;

public class PluginUtil {

    /**
     * 插件页面的url，形如 page://main/com.torbedor.iReader.ui.fragment.WebFragment
     */
    public static String makePluginUrl(String pluginId, String pageName) {
        return "page://" + pluginId + "/" + pageName;
    }
}
