/*
 * Base for the url routers: each subclass maps a url to an int target in its own match method, and
 * this class turns that target into a PluginHolder. getHolder calls getPlugin, which gathers the
 * plugin name, version string, entry page and extra from the subclass, then asks getBundle for the
 * launch arguments. Also holds the shared url prefixes and parameter names, a lazily resolved
 * plugin version looked up through PluginManager, and a static helper that copies a url's query
 * string into a Bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.dync.PluginHolder;

import org.json.JSONObject;

/**
 * 根据跳转的url以及中间的规则，算出最后所需要的跳转链
 */
public abstract class Plugin {

    /**
     * Set to true by subclasses for pages that should open in a new activity, as MinePlugin does
     * for the account page and SearchPlugin does unless told otherwise.
     */
    public static final String BUNDLE_KEY_NEW_ACTIVITY = "newActivity"; // 在CommonActivity中打开的Fragment

    public static final String JUMP_MAIN_BOOKSHELF = "ireaderpro://native/main/bookshelf"; // 书架页
    public static final String JUMP_MAIN_NOTE_DETAIL = "ireaderpro://native/main/note_detail"; // 书籍摘录与笔记
    public static final String JUMP_WX_MINIPROGRAM = "ireaderpro://platform/mini_program"; // 微信小程序
    public static final String JUMP_WX_MINIPROGRAM_PARAM_ID = "path"; // 微信小程序，需要打开的路径
    public static final String JUMP_MAIN_SAFETY = "ireaderpro://native/account/safety"; // 账号与安全

    /**
     * Fragment names rather than urls; SearchPlugin tests them as substrings of the url and also
     * returns them as entry names.
     */
    public static final String JUMP_FEEDBACK = "FeedBackFragment";
    public static final String JUMP_FEEDBACK_COMPOSITE = "FeedbackCompositeFragment";
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    public static final String JUMP_BOOKSTORE2_WEB_PAGER = "ireaderpro://native/webPager/home";
    public static final String JUMP_BOOKSTORE2_POST_DETAIL = "ireaderpro://native/ugc/post/detail";
    public static final String JUMP_BOOKSTORE_AUDIO_DETAIL = "ireaderpro://native/bookstore/audio_detail";
    public static final String JUMP_BOOKSTORE_PRESENT_LIST = "ireaderpro://native/bookstore/present/list";// 赠书插件入口
    public static final String JUMP_UGC_SHORTCOMMENT_HOME = "ireaderpro://native/ugc/short_comment/home"; // 共读圈点评列表
    public static final String JUMP_BOOKSTORE_SERIES_DETAIL = "ireaderpro://native/bookstore/series/detail"; // 连载书籍详情页
    public static final String JUMP_BOOKSTORE_CHANNEL = "ireaderpro://native/bookstore/channel"; // 频道页

    public static final String JUMP_BOOKSTORE_PRESENT_DETAIL_RECEIVE = "ireaderpro://native/bookstore/present/receive_detail";
    public static final String JUMP_BOOKSTORE_PRESENT_DETAIL_SEND = "ireaderpro://native/bookstore/present/send_detail";
    public static final String JUMP_BOOKSTORE_COMPANY_SIGN = "ds=b";        // 公司App的标识ds=b

    public static final String JUMP_BOOKSTORE_BOOKDETAIL = "ireaderpro://native/bookstore/book_detail";
    public static final String JUMP_BOOKSTORE_BOOKDETAIL_PARAM_ID = "bookId";
    public static final String JUMP_OWNER_PERSONAL_HOME = "ireaderpro://native/owner/personal/home"; // 公共页用户个人主页
    public static final String JUMP_OWNER_PERSONAL_HOME_PARAM_ID = "id";
    public static final String JUMP_OWNER_PERSONAL_HOME_PARAM_TYPE = "type";

    public static final String JUMP_OWNER_PROGRAM_HOME = "ireaderpro://native/owner/program/home"; // 公共页分销专栏页
    public static final String JUMP_OWNER_PROGRAM_HOME_PARAM_ID = "pid";
    public static final String JUMP_OWNER_PROGRAM_LIST = "ireaderpro://native/owner/program/list"; // 公共页专栏列表
    public static final String JUMP_OWNER_PROGRAM_LIST_PARAM_ID = "sid";
    public static final String JUMP_BOOKSTORE_PREFER = "ireaderpro://native/bookstore/preference"; // 书城更多精选专栏
    public static final String JUMP_BOOKSTORE_BOOKLIST = "ireaderpro://native/bookstore/book_list"; // 书城精选专栏列表
    public static final String JUMP_BOOKSTORE_BOOKLIST_PARAM_ID = "sectionId";

    public static final String JUMP_BOOKSTORE_CATEGORY_HOME = "ireaderpro://native/bookstore/category_home";
    public static final String JUMP_BOOKSTORE_RANK = "ireaderpro://native/bookstore/rank";
    public static final String JUMP_BOOKSTORE_RANK_PARAM_ID = "sectionId";
    public static final String JUMP_BOOKSTORE_PRESENT_DETAIL_RECEIVE_PARAM_ID = "orderId";
    public static final String JUMP_BOOKSTORE_PRESENT_DETAIL_SEND_PARAM_ID = "bookId";

    public static final String JUMP_BOOKSTORE_READ_TOGETHER_BOOK_DETAIL = "ireaderpro://native/bookstore/readTogetherGroup/bookDetail";
    public static final String JUMP_BOOKSTORE_READ_TOGETHER_DETAIL = "ireaderpro://native/bookstore/readtogether";
    /**
     * Unlike its neighbours this prefix ends with "?", so a prefix test with it needs the query to
     * start right after readTogetherGroup.
     */
    public static final String JUMP_BOOKSTORE_READ_TOGETHER_GROUP = "ireaderpro://native/bookstore/readTogetherGroup?";
    public static final String JUMP_BOOKSTORE_READ_TOGETHER_READ_DATA = "ireaderpro://native/bookstore/readTogetherGroup/readData";

    public static final String JUMP_SEARCH_DEFAULT = "ireaderpro://native/search/default";
    public static final String JUMP_IM_GROUP_LIST = "ireaderpro://native/im/groupList";
    public static final String JUMP_IM_GROUP_DETAIL = "ireaderpro://native/im/groupDetail";
    public static final String JUMP_BOOKDETAIL_RECOMMAND_DETAIL = "ireaderpro://native/bookDetail/recommand";
    public static final String JUMP_BOOKDETAIL_PRIZE_DETAIL = "ireaderpro://native/bookDetail/prize";
    public static final String JUMP_CATEGORY_COMPOSITE = "ireaderpro://native/bookstore/category_composite";
    public static final String JUMP_BOOK_NEWS_ALL_THEME = "ireaderpro://native/bookNews/allTheme";
    public static final String JUMP_BOOK_NEWS_THEME_DETAIL = "ireaderpro://native/bookNews/themeDetail";
    public static final String JUMP_BOOK_NEWS_DETAIL = "ireaderpro://native/bookNews/detail";
    public static final String JUMP_UGC_SHORTCOMMENT_HOME_PARAM_ID = "circleId";

    public static final String JUMP_BOOKSTORE_CATEGORY_DETAIL = "ireaderpro://native/bookstore/category_detail";
    public static final String JUMP_BOOKSTORE_CATEGORY_DETAIL_PARAM_ID = "categoryId";
    public static final String JUMP_UGC_READING_DETAIL = "ireaderpro://native/ugc/reading/detail";
    public static final String JUMP_USER_SELECT_GROUP = "ireaderpro://native/user/selectGroup";

    public static final String JUMP_BOOKSTORE_SERIES_DETAIL_PARAM_ID = "id";
    public static final String JUMP_BOOKSTORE_CHANNEL_PARAM_KEY = "key";
    public static final String JUMP_CALENDAR_HOME = "ireaderpro://native/calendar/home";
    public static final String JUMP_CALENDAR_HOME_PARAM_ID = "date";

    public static final String JUMP_USER_ACCOUNT = "ireaderpro://native/user/account";
    public static final String JUMP_USER_TRADE_RECORD = "ireaderpro://native/user/trade_record";
    public static final String JUMP_USER_PURCHASED_RECORD = "ireaderpro://native/user/purchased_record";
    /**
     * Both this and the album prefix begin with JUMP_USER_PURCHASED_RECORD, so a prefix test for
     * the shorter one must come after these, or nest them as MinePlugin does.
     */
    public static final String JUMP_USER_PURCHASED_RECORD_TING = "ireaderpro://native/user/purchased_record/ting"; // 已购-听
    public static final String JUMP_USER_PURCHASED_RECORD_ALBUM = "ireaderpro://native/user/purchased_record/album"; // 已购-profile专辑
    public static final String JUMP_USER_VOUCHER_RECORD = "ireaderpro://native/user/voucher_record";
    public static final String JUMP_USER_READ_RECORD = "ireaderpro://native/user/read_record";
    public static final String JUMP_USER_WELFARE = "ireaderpro://native/user/welfare";
    public static final String JUMP_USER_AUTO_BUY = "ireaderpro://native/user/auto_buy";
    public static final String JUMP_USER_PERSONAL_PAGE= "ireaderpro://native/user/profile";
    public static final String JUMP_USER_NOTES= "ireaderpro://native/user/notes";

    /**
     * Negative means not yet resolved; getPluginVersion keeps looking it up while it stays below
     * 0.
     */
    private Double mPluginVersion = -1.0;


    /**
     * Plugin id: the first element of getPlugin's array and the key for PluginManager's
     * loaded-plugin map.
     */
    public abstract String getName();

    /**
     * @return 默认版本号为0
     */
    public String getVersion() {
        // The result must parse as a double, because getHolder reads it with Double.parseDouble.
        return String.valueOf(0);
    }

    public boolean autoDownload() {
        return true;
    }


    public String[] getPlugin(String url, Uri uri, int target) {
        // Order and length matter: getHolder reads index 0 as id, 1 as version, 2 as page name and
        // 3 as extra, and rejects any array that is not exactly four long.
        return new String[]{getName(), getVersion(), getEntryName(url, uri, target), getExtra(url, uri, target)};
    }

    /**
     * @param target 在match 方法中匹配的值
     */
    protected abstract String getEntryName(String url, Uri uri, int target);

    /**
     * @param target 在match 方法中匹配的值
     */
    protected abstract String getExtra(String url, Uri uri, int target);

    /**
     * 给插件添加一些 插件入参
     */
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        return bundle;
    }

    public PluginHolder getHolder(String url, Uri uri, Bundle bundle, int target) {
        String[] plugins = getPlugin(url, uri, target);
        // A subclass that overrides getPlugin can return null or another shape to get no holder.
        if (plugins == null || plugins.length != 4) {
            return null;
        }
        PluginHolder holder = new PluginHolder();
        holder.mPluginId = plugins[0];
        // A non-numeric version string throws NumberFormatException here.
        holder.mPluginVersion = Double.parseDouble(plugins[1]);
        holder.mPageName = plugins[2];
        holder.mExtra = plugins[3];
        // The bundle is built last, after the plugin array, from the same url, uri and target.
        holder.bundle = getBundle(url, uri, bundle, target);
        return holder;
    }

    /**
     * 做了缓存，不必担心频繁调用
     */
    public Double getPluginVersion() {
        // Lookups that find nothing usable leave the value at -1.0, so each later call tries
        // again; only a non-negative value stops further lookups.
        if (mPluginVersion < 0) {
            Object pluginInfo = PluginManager.getLoadedDiffPlugin().get(getName());
            if (pluginInfo == null) {
                // On a miss, asks PluginManager to load the plugin by name and reads the map once
                // more.
                PluginManager.loadDiffPlugin(getName());
                pluginInfo = PluginManager.getLoadedDiffPlugin().get(getName());
            }
            if (pluginInfo != null) {
                // The map entry is used either as the version itself when it is a Double, or as
                // JSON text, e.g. {"version":"2.5"} gives 2.5.
                if (pluginInfo instanceof Double) {
                    mPluginVersion = (Double) pluginInfo;
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(pluginInfo.toString());
                        // optString yields an empty string for a missing key, whose parse throws;
                        // that and any other failure is caught and leaves the version unresolved.
                        String vs = jsonObj.optString("version");
                        if (vs != null) {
                            mPluginVersion = Double.valueOf(vs);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return mPluginVersion;
    }

    // 解析出url里的所有参数k=v结构
    public static void addtUrlParams2Bundle(String url, Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Needs exactly one "?": "page?a=1" splits into two parts, while a url with no "?", with a
        // second "?", or ending in "?" yields another count and copies nothing.
        String[] parts = url.split("\\?");
        if (parts == null || parts.length != 2) {
            return;
        }
        String str = parts[1];
        parts = str.split("&");
        if (parts == null || parts.length == 0) {
            return;
        }
        // Each pair is stored as a string with no percent-decoding, overwriting any existing key;
        // "a=1&a=2" leaves "2".
        for (String part : parts) {
            String[] kv = part.split("=");
            // Skips pieces without exactly one "=": "flag", "k=" and "k=a=b" are all dropped.
            if (kv == null || kv.length != 2) {
                continue;
            }
            bundle.putString(kv[0], kv[1]);
        }
    }
}
