/*
 * Turns main-app jump urls into a target code, a fragment class name and a launch bundle. match
 * picks the target from the first url prefix that fits, and the caller then passes that code to
 * getEntryName and getBundle. getBundle copies the url's query parameters into the bundle first,
 * so target-specific keys can read them or override them.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 主流程内容
 */
public class Main extends Plugin {
    public static final String BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH = "BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH"; // 打开小程序路径
    public static final String BUNDLE_KEY_LOCATE_HOME_TAB = "BUNDLE_KEY_LOCATE_HOME_TAB"; // 要定位到主页的那个tab

    /**
     * Target codes returned by match and read by getEntryName and getBundle; 0 stands for no
     * match.
     */
    private static final int TARGET_WX_MINIPROGRAM = 1; // 微信小程序
    private static final int TARGET_NOTE_DETAIL = 2; // 书籍摘录与笔记
    private static final int TARGET_HOME_TAB = 3; // 打开主页，并且定位到某个tab
    private static final int TARGET_SAFETY = 4; // 账号与安全
    private static final int TARGET_BOOKSHELF = 5; // 书架页面

    private static final String JUMP_MAIN_TAB = "ireaderpro://native/homeTab"; // 首页tab

    public int match(String url, Uri uri, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (url.startsWith(JUMP_WX_MINIPROGRAM)) {
            return TARGET_WX_MINIPROGRAM;
        } else if (url.startsWith(JUMP_MAIN_NOTE_DETAIL)) {
            return TARGET_NOTE_DETAIL;
        } else if (url.startsWith(JUMP_MAIN_TAB)) {
            return TARGET_HOME_TAB;
        } else if (url.startsWith(JUMP_MAIN_SAFETY)) {
            return TARGET_SAFETY;
        } else if (url.startsWith(JUMP_MAIN_BOOKSHELF)) {
            return TARGET_BOOKSHELF;
        }
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int target) {
        // Only three targets name a fully qualified fragment class; home tab, bookshelf and 0 give
        // null, which getHolder stores as the page name.
        switch (target) {
            case TARGET_WX_MINIPROGRAM:
                return "com.torbedor.iReader.ui.fragment.base.BaseFragment";
            case TARGET_NOTE_DETAIL:
                return "com.torbedor.iReader.ui.fragment.NoteDetailFragment";
            case TARGET_SAFETY:
                return "com.torbedor.iReader.account.ui.fragment.AccountsAndSafetyFragment";
            default:
                return null;
        }
    }

    @Override
    public String getName() {
        return "main";
    }

    @Override
    protected String getExtra(String url, Uri uri, int target) {
        return null;
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // 把url中的出入参数全部放到bundle中
        addtUrlParams2Bundle(url, bundle);
        switch (target) {
            case TARGET_WX_MINIPROGRAM:
                // uri must be non-null for this target; a missing path parameter puts null under
                // the key.
                bundle.putString(BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH, uri.getQueryParameter(JUMP_WX_MINIPROGRAM_PARAM_ID));
                break;
            case TARGET_BOOKSHELF:
                bundle.putInt(BUNDLE_KEY_LOCATE_HOME_TAB, 0);
                break;
            case TARGET_HOME_TAB:
                try {
                    // Reads position as a string, as copied from the url above; for "position=2"
                    // tab 2 is put, while a missing or non-numeric value leaves the key unset.
                    bundle.putInt(BUNDLE_KEY_LOCATE_HOME_TAB, Integer.parseInt(bundle.getString("position")));
                } catch (NumberFormatException e) {
                    // No or no numeric position: home opens without a tab to locate.
                }
                break;
        }
        return bundle;
    }
}
