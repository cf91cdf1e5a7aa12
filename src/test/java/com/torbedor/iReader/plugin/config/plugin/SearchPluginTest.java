/*
 * Robolectric tests of how SearchPlugin routes links and how it learns the installed plugin's
 * version. install writes the plugin's JSON info file where PluginManager.loadDiffPlugin reads it.
 * Every test starts with the static loaded-plugin map cleared, because a version read once is kept
 * there. Page urls for the search plugin route only when the installed version is above 1, while
 * the default search link routes either way.
 */
package com.torbedor.iReader.plugin.config.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SearchPluginTest {

    private static final String FEEDBACK = PluginUtil.makePluginUrl("pluginweb_pub_search", "FeedBackFragment");

    @Before
    public void forgetLoadedPlugins() {
        // The map is static, so without clearing it a version loaded in one test would carry over
        // into the next.
        PluginManager.getLoadedDiffPlugin().clear();
    }

    /** Installs the search plugin as the app does: its info file under the app's files dir. */
    private static void install(String json) throws Exception {
        // This is the path loadDiffPlugin reads, plugins/<id>.json under the files dir, and mkdirs
        // creates the folder first.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugins");
        dir.mkdirs();
        Files.write(new File(dir, "pluginweb_pub_search.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static PluginHolder route(String url, Bundle bundle) {
        SearchPlugin search = new SearchPlugin();
        Uri uri = Uri.parse(url);
        int target = search.match(url, uri, bundle);
        return target == 0 ? null : search.getHolder(url, uri, bundle, target);
    }

    @Test
    public void searchLinks() throws Exception {
        // A search page url, with jumpSource 3 and a nonempty keyWord from the caller, is
        // redirected to the results page. The keyword is copied to searchkey, source is set to
        // sousuoci, and a new activity is requested.
        install("{\"version\":\"2.1\"}");
        Bundle caller = new Bundle();
        caller.putInt("jumpSource", 3);
        caller.putString("keyWord", "tea");
        PluginHolder holder = route(PluginUtil.makePluginUrl("pluginweb_pub_search", "SearchFragment"), caller);
        assertEquals("SearchResultFragment", holder.mPageName);
        assertEquals("tea", holder.bundle.getString("searchkey"));
        assertEquals("sousuoci", holder.bundle.getString("source"));
        assertTrue(holder.bundle.getBoolean("newActivity"));

        assertEquals("FeedBackFragment", route(FEEDBACK, null).mPageName);
        assertEquals("FeedbackCompositeFragment",
                route(PluginUtil.makePluginUrl("pluginweb_pub_search", "FeedbackCompositeFragment"), null).mPageName);
        // Any other page name under the search plugin falls back to the default search page.
        assertEquals("SearchDefaultFragment", route(FEEDBACK.replace("FeedBack", "Other"), null).mPageName);
    }

    @Test
    public void defaultSearchOpensInANewActivityUnlessTheCallerSaysNo() {
        // The default link requests a new activity unless the caller sets searchNoNeedNewActivity,
        // in which case the flag is absent rather than false.
        assertTrue(route(Plugin.JUMP_SEARCH_DEFAULT, null).bundle.getBoolean("newActivity"));
        Bundle caller = new Bundle();
        caller.putBoolean("searchNoNeedNewActivity", true);
        PluginHolder holder = route(Plugin.JUMP_SEARCH_DEFAULT, caller);
        assertEquals("SearchDefaultFragment", holder.mPageName);
        assertFalse(holder.bundle.containsKey("newActivity"));
    }

    @Test
    public void pluginUrlsNeedVersionAbove1() throws Exception {
        // With no plugin installed, and again with version 1.0, page urls match nothing, while the
        // default link still routes with 1.0 installed.
        assertNull(route(FEEDBACK, null));
        install("{\"version\":\"1.0\"}");
        assertNull(route(FEEDBACK, null));
        assertEquals("SearchDefaultFragment", route(Plugin.JUMP_SEARCH_DEFAULT, null).mPageName);
    }

    @Test
    public void pluginUrlFallbacks() throws Exception {
        install("{\"version\":\"2.1\"}");
        // A native search path other than the default gives no route, even with the plugin
        // installed.
        assertNull(route("ireaderpro://native/search/other", null));
        Bundle caller = new Bundle();
        caller.putInt("jumpSource", 2);
        caller.putString("keyWord", "tea");
        // A jumpSource of 2, or an empty keyword, keeps the feedback page instead of redirecting
        // to search results.
        assertEquals("FeedBackFragment", route(FEEDBACK, caller).mPageName);
        caller.putInt("jumpSource", 3);
        caller.putString("keyWord", "");
        assertEquals("FeedBackFragment", route(FEEDBACK, caller).mPageName);
    }

    @Test
    public void installedPluginVersion() throws Exception {
        SearchPlugin search = new SearchPlugin();
        // -1 means no version could be read.
        assertEquals(-1.0, search.getPluginVersion(), 0);
        install("{\"version\":\"2.1\"}");
        assertEquals(2.1, search.getPluginVersion(), 0);
        // After the first read of 2.1, rewriting the file to 3.0 and clearing the map still leaves
        // this instance reporting 2.1, so the instance keeps its own copy of the version.
        install("{\"version\":\"3.0\"}");
        PluginManager.getLoadedDiffPlugin().clear();
        assertEquals(2.1, search.getPluginVersion(), 0);

        // A map entry may be a plain number instead of the JSON object, and a fresh instance reads
        // 1.5 from it over the 3.0 in the file.
        PluginManager.getLoadedDiffPlugin().put("pluginweb_pub_search", 1.5);
        assertEquals(1.5, new SearchPlugin().getPluginVersion(), 0);
    }

    @Test
    public void unreadablePluginInfoLeavesTheVersionUnresolved() throws Exception {
        // Text that is not JSON leaves nothing loaded, and JSON without a version field also reads
        // as -1.
        install("not json");
        assertEquals(-1.0, new SearchPlugin().getPluginVersion(), 0);
        install("{\"name\":\"search\"}");
        assertEquals(-1.0, new SearchPlugin().getPluginVersion(), 0);
    }
}
