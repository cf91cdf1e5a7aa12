package com.torbedor.iReader.plugin;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    /**
     * 已加载的插件：插件名 -> 插件信息
     */
    private static final Map<String, Object> sLoadedDiffPlugin = new ConcurrentHashMap<>();

    public static Map<String, Object> getLoadedDiffPlugin() {
        return sLoadedDiffPlugin;
    }

    /**
     * Reads the installed plugin's info, the JSON file plugins/<name>.json under the app's files
     * dir, into the loaded map. A plugin that is not installed or can't be read puts nothing.
     */
    public static void loadDiffPlugin(String name) {
        try {
            Application app = ActivityThread.currentApplication();
            File file = new File(new File(app.getFilesDir(), "plugins"), name + ".json");
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            sLoadedDiffPlugin.put(name, new JSONObject(json));
        } catch (Exception e) {
        }
    }
}
