/*
 * Plain data holder whose public fields carry the plugin id, version, page name, extra text and
 * argument bundle.
 */
package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/**
 * 插件跳转所需的信息，由 Plugin.getHolder 填写
 */
public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public Bundle bundle;
}
