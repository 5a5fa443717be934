/*
 * Keeps a list of past search keywords in memory and as a serialized file under the current user's
 * private config path. The constructor loads the file. addHistory moves a repeated keyword to the
 * end and saves the whole list, so the most recent search is last. currentSearchKey is held only
 * in memory.
 */
package com.ixdetec.jcore.manager;

import android.text.TextUtils;

import com.ixdetec.jcore.utils.IOTools;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描  述  : 搜索历史管理器
 */
public class SearchHistoryManager {
    private static SearchHistoryManager mSearchHistoryManager;
    private List<String> searchList = new ArrayList<String>();
    private static String FILE_NAME = "search.history";
    private String currentSearchKey = null; // 当前的搜索的值

    private SearchHistoryManager() {
        loadData();
    }

    public static SearchHistoryManager getInstance() {
        if (mSearchHistoryManager == null) {
            mSearchHistoryManager = new SearchHistoryManager();
        }
        return mSearchHistoryManager;
    }

    /**
     * A missing or unreadable file gives an empty list; calling this again reloads from the path
     * that is current at that time.
     */
    public void loadData() {
        Object objectTmp = IOTools.readObject(UserInfoManager.getInstance().getPrivateConfigPath()
                + FILE_NAME);
        if (objectTmp != null) {
            searchList = (List<String>) objectTmp;
        } else {
            searchList = new ArrayList<String>();
        }
    }

    public void addHistory(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Only the last earlier copy is removed before the key is appended: [a, b, c] with a gives
        // [b, c, a].
        for (int i = searchList.size() - 1; i >= 0; i--) {
            if (searchList.get(i).equals(key)) {
                searchList.remove(i);
                break;
            }
        }
        searchList.add(key);
        saveData();
    }

    public List<String> getHistoryList() {
        // Returns the live list, so changes made by callers are saved with the next addHistory.
        return searchList;
    }


    private void saveData() {
        String path = UserInfoManager.getInstance().getPrivateConfigPath()
                + FILE_NAME;
        Logger.i("--->UN 存入文件:" + path);
        IOTools.writeObject(path, searchList);
    }

    public String getCurrentSearchKey() {
        return currentSearchKey;
    }

    public void setCurrentSearchKey(String currentSearchKey) {
        this.currentSearchKey = currentSearchKey;
    }
}
