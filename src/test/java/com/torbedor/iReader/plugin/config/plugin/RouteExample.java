/*
 * Follows the same contract as the tests, match and then getHolder on the plugin that matched, but
 * has no assertions. It only prints a report, so an unmatched url prints a message instead of
 * failing.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

/**
 * The README's example: routes the url given as -Durl=... as the app's router does, asking Main,
 * MinePlugin and SearchPlugin in turn, and prints the holder of the first that matches.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteExample {

    @Test
    public void route() {
        // With no -Durl given, the url defaults to the empty string.
        String url = System.getProperty("url", "");
        Uri uri = Uri.parse(url);
        Main main = new Main();
        MinePlugin mine = new MinePlugin();
        SearchPlugin search = new SearchPlugin();
        // plugin always names the last plugin asked, so after a nonzero target it is the one that
        // produced it.
        Plugin plugin = main;
        int target = main.match(url, uri, null);
        if (target == 0) {
            plugin = mine;
            target = mine.match(url, uri, null);
        }
        if (target == 0) {
            plugin = search;
            target = search.match(url, uri, null);
        }
        if (target == 0) {
            System.out.println("No config matches " + url);
            return;
        }
        // The target goes back to the same plugin that returned it, because the target's meaning
        // is specific to that plugin.
        PluginHolder holder = plugin.getHolder(url, uri, null, target);
        System.out.println("plugin id: " + holder.mPluginId);
        System.out.println("version:   " + holder.mPluginVersion);
        System.out.println("page:      " + holder.mPageName);
        System.out.println("extra:     " + holder.mExtra);
        Bundle bundle = holder.bundle;
        System.out.print("bundle:   ");
        // Keys are copied into a TreeSet so they print in sorted order.
        for (String key : new TreeSet<>(bundle.keySet())) {
            System.out.print(" " + key + "=" + bundle.get(key));
        }
        System.out.println();
    }
}
