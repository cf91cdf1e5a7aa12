/*
 * Robolectric tests of how MinePlugin routes the user-center links. Each Plugin jump constant goes
 * through match and getHolder, and the test checks the page name, plus the bundle values set for
 * the account and purchased-record links. The app's version code is changed through the shadow
 * package manager so that both sides of the 10600 threshold can be checked.
 */
package com.torbedor.iReader.plugin.config.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinePluginTest {

    private final MinePlugin mine = new MinePlugin();

    /** Routes the url as the app's router does; null when nothing matches. */
    private PluginHolder route(String url, Uri uri) {
        // The bundle is always null here, so these cases cover only the url and the Uri.
        int target = mine.match(url, uri, null);
        return target == 0 ? null : mine.getHolder(url, uri, null, target);
    }

    private String page(String url) {
        // Assumes a match: if the route returns null, reading mPageName throws
        // NullPointerException.
        return route(url, Uri.parse(url)).mPageName;
    }

    private void setAppVersionCode(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info that Robolectric reports, so version checks made through the
        // package manager see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    @Test
    public void minePages() {
        // A mine page url is matched from the Uri alone while the url string is empty, and the
        // fragment's simple class name becomes the page name.
        PluginHolder holder = route("", Uri.parse("page://pluginweb_pub_mine/com.torbedor.iReader.ui.fragment.MineFragment"));
        assertEquals("pluginweb_pub_mine", holder.mPluginId);
        assertEquals("MineFragment", holder.mPageName);

        // The account link also sets the new-activity flag in the bundle.
        holder = route(Plugin.JUMP_USER_ACCOUNT, Uri.parse(Plugin.JUMP_USER_ACCOUNT));
        assertEquals("MineAccountFragment", holder.mPageName);
        assertTrue(holder.bundle.getBoolean(Plugin.BUNDLE_KEY_NEW_ACTIVITY));

        // The url's pageType=1 is not kept: the ting link routes with pageType 10, and the album
        // link below routes with 9.
        String ting = Plugin.JUMP_USER_PURCHASED_RECORD_TING + "?pageType=1";
        holder = route(ting, Uri.parse(ting));
        assertEquals("PurchasedBookFragment", holder.mPageName);
        assertEquals(10, holder.bundle.getInt("pageType"));
        String album = Plugin.JUMP_USER_PURCHASED_RECORD_ALBUM + "?pageType=1";
        holder = route(album, Uri.parse(album));
        assertEquals("PurchasedBookFragment", holder.mPageName);
        assertEquals(9, holder.bundle.getInt("pageType"));

        assertEquals("RecordFragment", page(Plugin.JUMP_USER_TRADE_RECORD));
        assertEquals("VoucherFragment", page(Plugin.JUMP_USER_VOUCHER_RECORD));
        assertEquals("ReadRecordFragment", page(Plugin.JUMP_USER_READ_RECORD));
        assertEquals("PresentRecordFragment", page(Plugin.JUMP_BOOKSTORE_PRESENT_LIST));
        assertEquals("AutoBuyFragment", page(Plugin.JUMP_USER_AUTO_BUY));
        assertEquals("ProfileFragment", page(Plugin.JUMP_USER_PERSONAL_PAGE));
        assertEquals("BookNoteFragment", page(Plugin.JUMP_USER_NOTES));
    }

    @Test
    public void purchasedRecordOpensTabFragmentAbove10600() {
        // 10601 is above the threshold and gets TabFragment, while exactly 10600 is not above it
        // and opens PurchasedBookFragment.
        setAppVersionCode(10601);
        assertEquals("TabFragment", page(Plugin.JUMP_USER_PURCHASED_RECORD));
        setAppVersionCode(10600);
        assertEquals("PurchasedBookFragment", page(Plugin.JUMP_USER_PURCHASED_RECORD));
    }

    @Test
    public void emptyOrUnknownUrlMatchesNothing() {
        // Empty input and an unknown user path both give target 0.
        assertEquals(0, mine.match("", Uri.EMPTY, null));
        String other = "ireaderpro://native/user/unknown";
        assertEquals(0, mine.match(other, Uri.parse(other), null));
    }
}
