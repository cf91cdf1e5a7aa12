/*
 * Robolectric tests of how Main routes links. Each test parses a url, asks match for a target and,
 * when it is nonzero, asks getHolder for the page. The tests check which fragment a link opens,
 * how query parameters land in the holder's bundle, and that a zero target means no route.
 */
package com.torbedor.iReader.plugin.config.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Main main = new Main();

    /** Routes the url as the app's router does; null when nothing matches. */
    private PluginHolder route(String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        int target = main.match(url, uri, bundle);
        // A target of 0 means no match, so getHolder is called only for urls that matched.
        return target == 0 ? null : main.getHolder(url, uri, bundle, target);
    }

    @Test
    public void mainFlowLinks() {
        // The mini program link keeps the raw query value under path and also stores the decoded
        // form under the launch path key, so a%2Fb becomes a/b.
        PluginHolder holder = route("ireaderpro://platform/mini_program?path=a%2Fb", null);
        assertEquals("main", holder.mPluginId);
        assertEquals(0.0, holder.mPluginVersion, 0);
        assertEquals("com.torbedor.iReader.ui.fragment.base.BaseFragment", holder.mPageName);
        assertEquals("a/b", holder.bundle.getString(Main.BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH));
        assertEquals("a%2Fb", holder.bundle.getString("path"));

        assertEquals("com.torbedor.iReader.ui.fragment.NoteDetailFragment",
                route("ireaderpro://native/main/note_detail?id=7", null).mPageName);
        assertEquals("com.torbedor.iReader.account.ui.fragment.AccountsAndSafetyFragment",
                route("ireaderpro://native/account/safety", null).mPageName);

        // homeTab opens no page, and its numeric position, here 2, is put under the
        // locate-home-tab key.
        holder = route("ireaderpro://native/homeTab?position=2", new Bundle());
        assertNull(holder.mPageName);
        assertEquals(2, holder.bundle.getInt(Main.BUNDLE_KEY_LOCATE_HOME_TAB, -1));
        // Without a position, or with one that is not a number, the key is left out rather than
        // given a default.
        for (String url : new String[] {"ireaderpro://native/homeTab", "ireaderpro://native/homeTab?position=x"}) {
            holder = route(url, null);
            assertNull(holder.mPageName);
            assertFalse(holder.bundle.containsKey(Main.BUNDLE_KEY_LOCATE_HOME_TAB));
        }

        // The bookshelf link also opens no page, but it puts 0 under the locate-home-tab key.
        holder = route("ireaderpro://native/main/bookshelf", null);
        assertNull(holder.mPageName);
        assertEquals(0, holder.bundle.getInt(Main.BUNDLE_KEY_LOCATE_HOME_TAB, -1));
    }

    @Test
    public void emptyOrUnknownUrlMatchesNothing() {
        // An empty url with an empty Uri gives target 0, and so does an unknown path under
        // native/main.
        assertEquals(0, main.match("", Uri.EMPTY, null));
        assertNull(route("ireaderpro://native/main/unknown", null));
    }

    @Test
    public void urlParamsGoIntoTheBundleAsStrings() {
        // Each query value is copied into the bundle as a string, not parsed as a number.
        Bundle bundle = route("ireaderpro://native/main/note_detail?a=1&b=2", null).bundle;
        assertEquals("1", bundle.getString("a"));
        assertEquals("2", bundle.getString("b"));
    }

    @Test
    public void malformedUrlParamsAreSkipped() {
        String note = "ireaderpro://native/main/note_detail";
        // A pair in the path instead of after ? is ignored, and a second ? leaves no pair kept at
        // all.
        assertEquals(0, route(note + "/a=1", null).bundle.size());
        assertEquals(0, route(note + "?a=1?b=2", null).bundle.size());

        // Only d=4 is kept here: a value with a second =, a bare flag and an empty value k= are
        // each dropped.
        Bundle bundle = route(note + "?a=b=c&flag&k=&d=4", null).bundle;
        assertEquals(1, bundle.size());
        assertEquals("4", bundle.getString("d"));
    }
}
