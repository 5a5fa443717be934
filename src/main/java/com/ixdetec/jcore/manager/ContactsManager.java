package com.ixdetec.jcore.manager;

import com.ixdetec.jcore.api.beans.Contact;

import java.util.List;

/**
 * 描  述  : 好友列表缓存管理器
 * <p>
 * Holds the friend list loaded at login (UserInfoManager) or by the contact screens. The list is
 * shared, not copied: the pick screens set selected/enable flags on its Contact objects and call
 * clearAllSelected when they are done.
 */
public class ContactsManager {
    private static ContactsManager mContactsManager;
    /** null until a friend list has been loaded */
    private List<Contact> mContacts;

    private ContactsManager() {
    }

    public static ContactsManager getInstance() {
        if (mContactsManager == null) {
            mContactsManager = new ContactsManager();
        }
        return mContactsManager;
    }

    public List<Contact> getmContacts() {
        return mContacts;
    }

    /**
     * Keeps the given list itself, so later changes to it are seen here too.
     */
    public void setmContacts(List<Contact> mContacts) {
        this.mContacts = mContacts;
    }

    /**
     * Resets the pick state of every cached contact: not selected, and not locked (enable marks a
     * contact that was pre-selected and may not be unpicked).
     */
    public void clearAllSelected() {
        if (mContacts == null) {
            return;
        }
        for (Contact contact : mContacts) {
            contact.setSelected(false);
            contact.setEnable(false);
        }
    }
}
