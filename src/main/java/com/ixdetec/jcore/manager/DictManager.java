/*
 * Keeps three kinds of lookup data (dictionaries of coded items, a category list and a country
 * list) in memory and in serialized files under the config path, and fetches them from the server
 * when they are missing or outdated. checkVersionAndRefresh compares a locally stored version with
 * a version string from preferences. It then either downloads all dictionary roots and items, or
 * loads the per-locale dictionary file. The two download callbacks are chained, so
 * refreshLocaleDict runs only after both lists are set. Category and country lists fall back from
 * memory to file to an empty list, and lookups and unInit work on whatever is loaded in memory.
 */
package com.ixdetec.jcore.manager;

import android.text.TextUtils;

import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.Country;
import com.ixdetec.jcore.api.beans.DictItem;
import com.ixdetec.jcore.api.beans.DictRoot;
import com.ixdetec.jcore.api.task.QueryAllDictItemsTask;
import com.ixdetec.jcore.api.task.QueryAllDictsTask;
import com.ixdetec.jcore.api.task.QueryCategoriesByParentIdTask;
import com.ixdetec.jcore.api.task.QueryCountrysByParentIdTask;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.utils.IOTools;
import com.ixdetec.jcore.utils.Logger;
import com.ixdetec.jcore.utils.PreferenceTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 描  述  :缓存映射字典数据管理类
 */
public class DictManager {

    /* 记录版本 */
    public static final String DICT_VERSION = "dict_version";

    // 字典实体文件的缓存路径
    private static final String fileName = "dict.cof";
    private static final String categoryFileName = "categroy.cof";     //行业类别
    private static final String countryFileName = "country.cof";     //国籍信息

    // 语言字典
    public static final String LANGUAGE = "language";
    // 国籍
    public static final String NATIONALITY = "nationality";
    // 性别
    public static final String GENDER = "gender";
    // 学历
    public static final String DEGREE = "degree";
    // 是/否
    public static final String YESNO = "yesno";


    private String localePath;  // 配置目录下当前语言环境的文件路径
    /**
     * Maps a dictionary name to a map of item_val to item; it is built by refreshLocaleDict or
     * read from the locale file, and stays null until one of those succeeds.
     */
    private Map<String, Map<String, DictItem>> mDict = null;

    /**
     * These hold the roots and items from the two download callbacks only until refreshLocaleDict
     * merges them and sets both back to null.
     */
    private List<DictRoot> mCacheDictRootList;
    private List<DictItem> mCacheDictItemList;

    private List<Category> mCategroyList;     //缓存行业信息列表

    private List<Country> mCountryList;     //缓存国籍信息列表

    private static DictManager manager = null;

    private DictManager() {
    }

    /**
     * Created on the first call and shared by every later caller.
     */
    public static DictManager getInstanse() {
        if (manager == null) {
            manager = new DictManager();
        }
        return manager;
    }

    /**
     * 初始化行业信息列表
     */
    public void initCategroyList() {
        List<Category> categories = buildCategoryList();
        // The server is asked only when neither memory nor the file has any category, so an
        // existing non-empty file is not refreshed by this method.
        if (categories == null || categories.size() == 0) {
            GlobalApiTask.QueryCategoriesByParentIdTask(new QueryCategoriesByParentIdTask.CallBack() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, List<Category> responseBody) {
                    Logger.d("--->UN 分类列表：" + responseBody);
                    // Saving to the file lets buildCategoryList recover the list when the
                    // in-memory field is empty, such as after a restart.
                    IOTools.writeObject(GlobalVariable.getInstance()
                            .getConfigPath() + categoryFileName, responseBody);
                    mCategroyList = responseBody;

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failure is only logged and nothing retries, so the list stays empty until
                    // this method is called again.
                    Logger.e(TAG, "--->UN 获取分类列表失败! statusCode:" + statusCode);
                }
            });
        }
    }

    /**
     * 获取分类列表
     *
     * @return 一份复制的列表，注意修改之前把对象作为参数传入
     */
    public List<Category> getCategoryList() {
        // Copying lets callers add or remove entries without changing the cached list; the
        // Category objects themselves are shared.
        return new ArrayList<Category>(buildCategoryList());
    }

    private List<Category> buildCategoryList() {
        List<Category> categroyList;
        if (mCategroyList != null) {
            categroyList = mCategroyList;
        } else {
            // The list read from the file is not stored in mCategroyList, so each call reads the
            // file again until a download succeeds.
            categroyList = (List<Category>) IOTools.readObject(GlobalVariable.getInstance()
                    .getConfigPath() + categoryFileName);

            if (categroyList == null) {
                categroyList = new ArrayList<Category>();
            }
        }
        return categroyList;
    }

    /**
     * 根据ID查找行业对像
     *
     * @param category_ids 逗号分隔的行业ID
     * @return 行业实体列表
     */
    public List<Category> queryCategoryByIDs(String category_ids) {
        if (TextUtils.isEmpty(category_ids)) {
            return null;
        }
        // Each id is compared as text with String.valueOf(category_id), so " 7" with a space does
        // not match 7. Results follow the order of the ids, and a repeated id adds the category
        // twice.
        String[] arr_id = category_ids.split(",");
        List<Category> categoryList = getCategoryList();
        List<Category> matched = new ArrayList<Category>();
        for (int i = 0; i < arr_id.length; i++) {
            String id = arr_id[i];
            for (int j = 0; j < categoryList.size(); j++) {
                Category c = categoryList.get(j);
                if (id.equals(String.valueOf(c.getCategory_id()))) {
                    matched.add(c);
                }
            }
        }
        return matched;
    }

    /*
     * 根据category_id的到字符串，ab、ed、中间用逗号分开
     */
    public String getCategoryStringByIDs(String category_ids) {
        if (TextUtils.isEmpty(category_ids)) {
            return null;
        }
        String[] arr_id = category_ids.split(",");
        List<Category> categoryList = getCategoryList();
        String category_str = "";
        // Each matched name gets a trailing comma, so ids "3,7" naming A and B give "A,B,".
        // Unmatched ids add nothing, and no match at all gives an empty string.
        for (int i = 0; i < arr_id.length; i++) {
            String id = arr_id[i];
            for (int j = 0; j < categoryList.size(); j++) {
                Category c = categoryList.get(j);
                if (id.equals(String.valueOf(c.getCategory_id()))) {
                    category_str += c.getCategory_name() + ",";
                }
            }
        }
        return category_str;
    }

    /**
     * 初始化国籍信息列表
     */
    public void initCountryList() {
        List<Country> countries = buildCountryList();
        // Like initCategroyList, it fetches only when memory and file are both empty, and a
        // failure only logs.
        if (countries == null || countries.size() == 0) {
            GlobalApiTask.QueryCountriesByParentIdTask(new QueryCountrysByParentIdTask.CallBack() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, List<Country> responseBody) {
                    Logger.d("--->UN 国籍列表：" + responseBody);
                    IOTools.writeObject(GlobalVariable.getInstance()
                            .getConfigPath() + countryFileName, responseBody);
                    mCountryList = responseBody;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Logger.e(TAG, "--->UN 获取国籍列表失败! statusCode:" + statusCode);
                }
            });
        }
    }

    /**
     * 获取国籍列表
     *
     * @return 一份复制的列表，注意修改之前把对象作为参数传入
     */
    public List<Country> getCountryList() {
        return new ArrayList<Country>(buildCountryList());
    }

    private List<Country> buildCountryList() {
        List<Country> countryList;
        if (mCountryList != null) {
            countryList = mCountryList;
        } else {
            // The same fallback as buildCategoryList applies: memory first, then the country file,
            // then a fresh empty list that is not cached.
            countryList = (List<Country>) IOTools.readObject(GlobalVariable.getInstance()
                    .getConfigPath() + countryFileName);

            if (countryList == null) {
                countryList = new ArrayList<Country>();
            }
        }
        return countryList;
    }

    /**
     * 获取字典缓存中的语言版本路径， 以用户设置为准
     */
    public String getLocalCofigPath() {
        // Null until buildLocalPath runs from refreshLocaleDict or loadLocaleData4Memory.
        return localePath;
    }

    /**
     * 检测版本新并且向服务请求新的字典
     */
    public void checkVersionAndRefresh() {
        checkVersion();
    }

    /*
     * 请求全部字典数据成功，重新刷新本地缓存
     */
    private void refreshLocaleDict() {

        // Needs both staging lists, which httpRequestDataDicts sets before calling this from the
        // items callback.
        Map<String, Map<String, DictItem>> cacheMap = new HashMap<String, Map<String, DictItem>>();

        DictItem dictItem;
        for (DictRoot dictRoot : mCacheDictRootList) {
            Map<String, DictItem> itemCache = new HashMap<String, DictItem>();
            // Walking backwards lets remove(j) run without shifting the indices still to visit.
            // Each matched item leaves the list, so an item is filed only under the first root
            // with its dict_id. When items share an item_val, the one at the lower index is put
            // last and wins: indices 5 and 2 keep the item at 2.
            for (int j = mCacheDictItemList.size() - 1; j >= 0; j--) {
                if (dictRoot.getDict_id() == mCacheDictItemList.get(j).getDict_id()) {
                    dictItem = mCacheDictItemList.remove(j);
                    itemCache.put(dictItem.getItem_val(), dictItem);
                }
            }

            // A root with no items still gets an empty map. Two roots with the same dict_name
            // leave only the later one.
            cacheMap.put(dictRoot.getDict_name(), itemCache);

        }
        // Must run before the write, because localePath may not be built yet (it is built here or
        // on the first local load), e.g. configPath + "zh_CN/".
        buildLocalPath();

        // The write result is only logged; mDict is replaced in memory whether or not the file was
        // written.
        boolean flag = IOTools.writeObject(getLocalCofigPath() + fileName,
                cacheMap);
        Logger.i(TAG, "--->UN 字典序列化状态：" + flag);
        mDict = cacheMap;
        // Items whose dict_id matched no root are dropped here together with the staging lists.
        mCacheDictItemList = null;
        mCacheDictRootList = null;
    }

    /*
     * 构建本地根目录
     */
    private void buildLocalPath() {
        // 语言环境创建

        localePath = GlobalVariable.getInstance().getConfigPath() + Locale.getDefault() + File.separator;

        // mkdir creates only the locale folder, so the config path itself must already exist.
        File file = new File(localePath);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
            Logger.i("--->UN 构建语言环境的字典路径成功.");
        }

    }

    /*
     * 本地加载数据到内存
     */
    private Map<String, Map<String, DictItem>> loadLocaleData4Memory() {
        // Uses localePath, building it first when refreshLocaleDict has not run yet. If the file
        // cannot be read, an empty map is returned but mDict stays null.
        if (mDict != null) {
            return mDict;
        }
        if (localePath == null) {
            buildLocalPath();
        }
        mDict = (Map<String, Map<String, DictItem>>) IOTools
                .readObject(getLocalCofigPath()
                        + fileName);
        if (mDict == null) {
            return new HashMap<String, Map<String, DictItem>>();
        }
        return mDict;
    }

    private static final String TAG = "DictManager";

    /*
     * 检测版本
     */
    private void checkVersion() {

        // 获取当前语言版本信息
        float localVerion = PreferenceTools.getInstance().readPreferences(
                DICT_VERSION + Locale.getDefault().getLanguage(), -1);
        // The string holds key=version pairs separated by semicolons, such as "1=2.0;2=1.5", which
        // the loop turns into {1:2.0, 2:1.5}. The local version defaults to -1 when none is
        // stored, so any version in the string leads to a download.
        String dict_versions = PreferenceTools.getInstance().readPreferences(
                DICT_VERSION, "");
        Logger.i("--->UN 检查字典版本信息； 本地存储的语言环境下版本号为：" + localVerion
                + ", 服务返回的版本串：" + dict_versions);

        String[] localeVersion = null;
        try {
            localeVersion = dict_versions.split(";");
        } catch (Exception e) {
        }
        if (localeVersion == null || localeVersion.length == 0) {
            return;
        }
        Map<String, Float> map = new HashMap<String, Float>();
        for (String s : localeVersion) {
            String key = null;
            Float value = null;
            try {
                // A pair without '=' makes substring(0, -1) throw, and a non-number makes valueOf
                // throw; either pair is skipped. An empty preference splits into one empty string
                // that fails here and leaves the map empty, so the local version is reused and no
                // download starts.
                key = s.substring(0, s.indexOf("="));
                value = Float.valueOf(s.substring(s.indexOf("=") + 1, s.length()));
                map.put(key, value);
                Logger.i("--->key:" + key + ", value:" + value);
            } catch (Exception e) {
            }
        }

        float newDictVerson;
        // 获取本地语言环境的信息
        Locale local = Locale.getDefault();
        String language = local.getLanguage();

        // Languages map to keys zh=1, en=2, fr=3, es=4, ru=5; any other language does nothing. A
        // key missing from the string counts as no newer version.
        if ("zh".equals(language)) {
            newDictVerson = map.containsKey("1") ? map.get("1") : localVerion;
            checkDictVersionAndLoadData(localVerion, newDictVerson);
        } else if ("en".equals(language)) {
            newDictVerson = map.containsKey("2") ? map.get("2") : localVerion;
            checkDictVersionAndLoadData(localVerion, newDictVerson);
        } else if ("fr".equals(language)) {
            newDictVerson = map.containsKey("3") ? map.get("3") : localVerion;
            checkDictVersionAndLoadData(localVerion, newDictVerson);
        } else if ("es".equals(language)) {
            newDictVerson = map.containsKey("4") ? map.get("4") : localVerion;
            checkDictVersionAndLoadData(localVerion, newDictVerson);
        } else if ("ru".equals(language)) {
            newDictVerson = map.containsKey("5") ? map.get("5") : localVerion;
            checkDictVersionAndLoadData(localVerion, newDictVerson);
        } else {
            return;
        }
    }

    private void checkDictVersionAndLoadData(float localVerion, float newDictVerson) {
        // Worked case: local -1 and server 2.0 start a download and store 2.0. Equal versions fall
        // through to loading the locale file.
        if (newDictVerson > localVerion) {
            httpRequestDataDicts();
            Logger.i("--->UN 发现目标版本:" + newDictVerson + ", 本地版本："
                    + localVerion + ", 本地语言环境:"
                    + Locale.getDefault().getLanguage());
            PreferenceTools.getInstance().writePreferences(
                    DICT_VERSION + Locale.getDefault().getLanguage(),
                    String.valueOf(newDictVerson));
            return;
        }

        // Reached only when no newer version is known; an empty or unreadable local file still
        // starts a full download.
        loadLocaleData4Memory();
        if (mDict == null || mDict.size() == 0) {
            Logger.e("--->UN 装载本地字典失败！");
            httpRequestDataDicts();
            return;
        }
        Logger.i("--->UN 装载本地字典完成.");
    }

    /*
     * 请求网络数据
     */
    private void httpRequestDataDicts() {
        GlobalApiTask.QueryAllDictRootTask(new QueryAllDictsTask.Callback() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<DictRoot> bean) {
                Logger.d(TAG, "--->UN 字典根目录：" + bean);
                // Items are requested only after the roots arrive, so refreshLocaleDict sees both
                // lists. A failure in either step leaves mDict unchanged.
                mCacheDictRootList = bean;

                // 请求字典内容
                GlobalApiTask.QueryAllDictItemsTask(new QueryAllDictItemsTask.CallBack() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, List<DictItem> bean) {
                        Logger.d(TAG, "--->UN 获取字典内容：" + bean);
                        mCacheDictItemList = bean;
                        refreshLocaleDict();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Logger.e(TAG, "--->UN 字典内容获取失败！");
                    }

                });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "--->UN 字典根目录获取失败！");
            }

        });
    }

    /**
     * 获取实体的词条详细信息
     *
     * @param dictName 实体名称
     * @return Map(value, bean)
     */
    public Map<String, DictItem> getDictItem(String dictName) {
        // Falls back to the file when the download has not finished; null when neither has it.
        return loadLocaleData4Memory().get(dictName);
    }

    /**
     * 获取排序后的（sort）的实体列表
     *
     * @param objName 实体名称
     * @return list
     */
    public List<String> getDictItemNameList(String objName) {
        List<String> nameList = new ArrayList<String>();
        // Falls back to the file, like getDictItem.
        Map<String, DictItem> cacheMap = loadLocaleData4Memory().get(objName);
        if (cacheMap == null || cacheMap.isEmpty()) {
            return nameList;
        }
        Collection<DictItem> values = cacheMap.values();

        List<DictItem> dictItemList = new ArrayList<DictItem>(values);
        // Collections.sort uses DictItem's natural ordering, so names follow that order rather
        // than the item_val keys.
        Collections.sort(dictItemList);
        for (DictItem dictItem : dictItemList) {
            nameList.add(dictItem.getItem_name());
        }

        return nameList;

    }

    /*
     * 获取排序后的字典ID列表
     */
    public List<Long> getDictItemIdList(String objName) {
        // Unlike getDictItemNameList, a missing or empty dictionary gives null, not an empty list.
        Map<String, Map<String, DictItem>> localeData4Memory = loadLocaleData4Memory();
        Map<String, DictItem> cacheMap = localeData4Memory.get(objName);
        if (cacheMap == null || cacheMap.size() == 0) {
            return null;
        }
        Collection<DictItem> values = cacheMap.values();

        List<DictItem> dictItemList = new ArrayList<DictItem>(values);
        Collections.sort(dictItemList);
        List<Long> IdList = new ArrayList<Long>();

        for (DictItem dictItem : dictItemList) {
            // Every item_val must be a decimal long; otherwise NumberFormatException reaches the
            // caller.
            IdList.add(Long.parseLong(dictItem.getItem_val()));
        }

        return IdList;
    }

    /**
     * 获取指定字典中，item值的内容
     *
     * @param objName
     */
    public String getObjString(String objName, String item) {
        // Looks the item up by its item_val key; the result is null when the dictionary or the key
        // is missing.
        String objString = null;
        Map<String, Map<String, DictItem>> localeData4Memory = loadLocaleData4Memory();
        Map<String, DictItem> cacheMap = localeData4Memory.get(objName);
        if (cacheMap == null || cacheMap.size() == 0) {
            return objString;
        }
        DictItem dictItem = cacheMap.get(item);

        Logger.i(TAG, "getObjString item:" + dictItem + "  map.size:"
                + cacheMap.size() + " key:" + objName + "  id:" + item);

        if (dictItem != null) {
            objString = dictItem.getItem_name();
        }
        return objString;
    }

    /**
     * 获取指定字典中，存在字符串的Key
     *
     * @param objName
     * @param item
     */
    public String getObjId(String objName, String item) {
        // This is a reverse lookup from a display name to item_val that scans every entry. It
        // returns "" when the dictionary is missing but null when no name matches. With duplicate
        // names, the first in HashMap iteration order wins.
        Map<String, DictItem> cacheMap = loadLocaleData4Memory().get(objName);
        if (cacheMap == null || cacheMap.size() < 1) {
            return "";
        }

        Set<String> set = cacheMap.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String key = it.next();
            DictItem dictItem = cacheMap.get(key);
            if (dictItem.getItem_name().equals(item)) {
                return dictItem.getItem_val();
            }
        }

        return null;
    }

    /**
     * 获取指定字典中，国际化的内容和内部编码
     *
     * @param objName
     * @return Map(value, Key)
     */
    public Map<String, String> getDictMap(String objName) {
        // Inverts to name -> item_val. With duplicate names, the last one iterated wins. A
        // dictionary that is not loaded gives an empty map.
        Map<String, String> mapValue2Key = new HashMap<String, String>();
        Map<String, DictItem> map = getDictItem(objName);
        if (map == null) {
            return mapValue2Key;
        }
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String informedValue = map.get(key).getItem_name();
            mapValue2Key.put(informedValue, map.get(key)
                    .getItem_val());
        }
        Logger.i(TAG, "getObjNames list:" + mapValue2Key + "  map.size:"
                + map.size());

        return mapValue2Key;
    }

    public void unInit() {
        // mDict is non-null only after buildLocalPath has run, so localePath is set whenever this
        // write happens. Empty data is not written, which leaves any older file in place.
        if (mDict != null && mDict.size() > 0) {
            boolean flag = IOTools.writeObject(getLocalCofigPath()
                            + fileName,
                    mDict);
            Logger.i("---UN 注销本地字典状态：" + flag);
        }

        if (mCategroyList != null && mCategroyList.size() > 0) {
            boolean flag = IOTools.writeObject(GlobalVariable.getInstance().getConfigPath()
                            + categoryFileName,
                    mCategroyList);
            Logger.i("---UN 注销本地栏目状态：" + flag);
        }

        if (mCountryList != null && mCountryList.size() > 0) {
            boolean flag = IOTools.writeObject(GlobalVariable.getInstance().getConfigPath()
                            + countryFileName,
                    mCountryList);
            Logger.i("---UN 注销本地国籍状态：" + flag);
        }
    }

}
