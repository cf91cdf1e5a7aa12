/*
 * Routes search urls to the search plugin's fragments. match accepts the default search url
 * outright, and accepts plugin urls only when the installed plugin version is above 1.0; among
 * those, a local-book jump with a keyword goes to the result page, feedback fragment names go to
 * their pages, and the rest go to the default page. getBundle then adds the activity flag and, for
 * the result page, the search keyword.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginUtil;

public class SearchPlugin extends Plugin {
    private static final int PLATFORM_JUMP_SOURCE_LOCAL_BOOK = 3;
    private static final int TARGET_DEFAULT = 1;
    private static final int TARGET_FEEDBACK = 4;
    private static final int TARGET_FEEDBACK_COMPOSITE = 5;
    private static final int TARGET_RESULT = 2;
    /**
     * Search plugin url prefix, built on the first match call that gets past the default-url check
     * and reused after.
     */
    private String mUrlSearch;

    @Override
    public String getName() {
        return "pluginweb_pub_search";
    }

    /**
     * Returns 0 for no match. The default search url matches before any version check.
     */
    public int match(String url, Uri uri, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (url.startsWith(JUMP_SEARCH_DEFAULT)) {
            return TARGET_DEFAULT;
        }
        if (TextUtils.isEmpty(mUrlSearch)) {
            mUrlSearch = PluginUtil.makePluginUrl("pluginweb_pub_search", "");
            mUrlSearch = mUrlSearch.substring(0, mUrlSearch.length() - 1);
        }
        // An unresolved version reads as -1.0 and fails here too; a version of 1.5 passes, 1.0
        // does not.
        if (!url.startsWith(mUrlSearch) || getPluginVersion() <= 1.0) {
            return 0;
        }
        if (bundle != null) {
            // Read from the caller's bundle, before any URL parameters are copied in.
            int jumpSource = bundle.getInt("jumpSource", 0);
            String keyWord = bundle.getString("keyWord");
            if (jumpSource == PLATFORM_JUMP_SOURCE_LOCAL_BOOK && !TextUtils.isEmpty(keyWord)) {
                return TARGET_RESULT;
            }
        }
        // contains is case-sensitive, and "FeedbackCompositeFragment" does not contain
        // "FeedBackFragment", so this test does not shadow the next.
        if (url.contains(JUMP_FEEDBACK)) {
            return TARGET_FEEDBACK;
        }
        if (url.contains(JUMP_FEEDBACK_COMPOSITE)) {
            return TARGET_FEEDBACK_COMPOSITE;
        }
        return TARGET_DEFAULT;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        addtUrlParams2Bundle(url, bundle);
        // Url parameters arrive as strings, and Bundle.getBoolean returns the default for a string
        // value, so only a boolean put by the caller can suppress the flag.
        if (!bundle.getBoolean("searchNoNeedNewActivity", false)) {
            bundle.putBoolean(BUNDLE_KEY_NEW_ACTIVITY, true);
        }
        if (target == TARGET_RESULT) {
            // keyWord here may come from the url, since its parameters were copied in after match
            // read the caller's bundle.
            bundle.putString("searchkey", bundle.getString("keyWord"));
            bundle.putString("source", "sousuoci");
            bundle.putInt("jumpSource", bundle.getInt("jumpSource", 0));
        }
        return bundle;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        if (target == TARGET_DEFAULT) {
            return "SearchDefaultFragment";
        }
        if (target == TARGET_RESULT) {
            return "SearchResultFragment";
        }
        if (target == TARGET_FEEDBACK) {
            return JUMP_FEEDBACK;
        }
        if (target == TARGET_FEEDBACK_COMPOSITE) {
            return JUMP_FEEDBACK_COMPOSITE;
        }
        return null;
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }
}
