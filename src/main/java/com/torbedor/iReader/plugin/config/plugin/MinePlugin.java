/*
 * Routes the user-center urls to a fragment name and adds per-target launch flags. match first
 * checks whether the uri path names the mine fragment, then tests url prefixes, with the
 * purchased-record family resolved from most to least specific. getEntryName returns short
 * fragment names for each matched code, and getBundle layers the base bundle, the url query
 * parameters and target-specific values in that order.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.util.Util;

public class MinePlugin extends Plugin {

    /**
     * Target codes from match; 0 means no match. They are not contiguous, and each must stay
     * distinct for the switch statements below.
     */
    private static final int TARGET_PAGE_MINE_ACCOUNT = 2;
    private static final int TARGET_PAGE_PURCHASED_RECORD = 5;
    private static final int TARGET_PAGE_TRADE_RECORD = 6;
    private static final int TARGET_PAGE_VOUCHER_RECORD = 7;
    private static final int TARGET_PAGE_READ_RECORD = 8;
    private static final int TARGET_PAGE_PRESENT_RECORD = 9;
    private static final int TARGET_AUTO_BUY = 10;
    private static final int TARGET_PERSONAL_PAGE = 11;
    private static final int TARGET_PAGE_PURCHASED_RECORD_TING = 12;
    private static final int TARGET_PAGE_PURCHASED_RECORD_ALBUM = 13;
    private static final int TARGET_PAGE_NOTES = 14;
    private static final int TARGET_PAGE_MINE = 1;

    public int match(String url, Uri uri, Bundle bundle) {
        int target;

        // 我的首页
        String path = uri.getPath();
        // uri and its path must be non-null, as length() is called on the path without a check.
        if (path.length() > 0) {
            // Drops the leading slash. For example,
            // "/com.torbedor.iReader.ui.fragment.MineFragment" becomes the name compared below.
            path = path.substring(1);
        }
        // The path test comes before the url test, so an empty url still reaches the mine page
        // when the path matches.
        if (path.equals("com.torbedor.iReader.ui.fragment.MineFragment")) {
            target = TARGET_PAGE_MINE;
        } else if (TextUtils.isEmpty(url)) {
            target = 0;
        } else if (url.startsWith(JUMP_USER_ACCOUNT)) {
            target = TARGET_PAGE_MINE_ACCOUNT;
        } else if (url.startsWith(JUMP_USER_PURCHASED_RECORD)) {
            // Both sub-prefixes also start with the purchased_record prefix, so they are tested
            // inside this branch; "…/purchased_record/ting?x=1" gives 12, "…/purchased_record?x=1"
            // gives 5.
            if (url.startsWith(JUMP_USER_PURCHASED_RECORD_TING)) {
                target = TARGET_PAGE_PURCHASED_RECORD_TING;
            } else if (url.startsWith(JUMP_USER_PURCHASED_RECORD_ALBUM)) {
                target = TARGET_PAGE_PURCHASED_RECORD_ALBUM;
            } else {
                target = TARGET_PAGE_PURCHASED_RECORD;
            }
        } else if (url.startsWith(JUMP_USER_TRADE_RECORD)) {
            target = TARGET_PAGE_TRADE_RECORD;
        } else if (url.startsWith(JUMP_USER_VOUCHER_RECORD)) {
            target = TARGET_PAGE_VOUCHER_RECORD;
        } else if (url.startsWith(JUMP_USER_READ_RECORD)) {
            target = TARGET_PAGE_READ_RECORD;
        } else if (url.startsWith(JUMP_BOOKSTORE_PRESENT_LIST)) {
            target = TARGET_PAGE_PRESENT_RECORD;
        } else if (url.startsWith(JUMP_USER_AUTO_BUY)) {
            target = TARGET_AUTO_BUY;
        } else if (url.startsWith(JUMP_USER_PERSONAL_PAGE)) {
            target = TARGET_PERSONAL_PAGE;
        } else if (url.startsWith(JUMP_USER_NOTES)) {
            target = TARGET_PAGE_NOTES;
        } else {
            target = 0;
        }
        return target;
    }

    @Override
    public String getName() {
        return "pluginweb_pub_mine";
    }

    @Override
    public String getVersion() {
        // Same "0" as the base default; getHolder parses it to 0.0.
        return String.valueOf(0);
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        switch (target) {
            case TARGET_PAGE_MINE:
                return "MineFragment";
            case TARGET_PAGE_MINE_ACCOUNT:
                return "MineAccountFragment";
            case TARGET_PAGE_PURCHASED_RECORD:
                // The plain purchased-record page uses TabFragment when Util.isThan10600() is true
                // and PurchasedBookFragment otherwise; the ting and album variants always use
                // PurchasedBookFragment and differ only by pageType in getBundle.
                return Util.isThan10600() ? "TabFragment" : "PurchasedBookFragment";
            case TARGET_PAGE_PURCHASED_RECORD_TING:
            case TARGET_PAGE_PURCHASED_RECORD_ALBUM:
                return "PurchasedBookFragment";
            case TARGET_PAGE_TRADE_RECORD:
                return "RecordFragment";
            case TARGET_PAGE_VOUCHER_RECORD:
                return "VoucherFragment";
            case TARGET_PAGE_READ_RECORD:
                return "ReadRecordFragment";
            case TARGET_PAGE_PRESENT_RECORD:
                return "PresentRecordFragment";
            case TARGET_AUTO_BUY:
                return "AutoBuyFragment";
            case TARGET_PERSONAL_PAGE:
                return "ProfileFragment";
            case TARGET_PAGE_NOTES:
                return "BookNoteFragment";
            default:
                return null;
        }
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // The base call returns the bundle unchanged, so the null check below still supplies an
        // empty one when the caller passes none.
        bundle = super.getBundle(url, uri, bundle, target);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 把url中的出入参数全部放到bundle中
        addtUrlParams2Bundle(url, bundle);
        switch (target) {
            case TARGET_PAGE_MINE_ACCOUNT:
                // Only the account page asks to open in a new activity.
                bundle.putBoolean(BUNDLE_KEY_NEW_ACTIVITY, true);
                break;
            case TARGET_PAGE_PURCHASED_RECORD_ALBUM:
                // Put after the url parameters, so these pageType values replace any pageType the
                // url carried.
                bundle.putInt("pageType", 9);
                break;
            case TARGET_PAGE_PURCHASED_RECORD_TING:
                bundle.putInt("pageType", 10);
                break;
        }
        return bundle;
    }
}
