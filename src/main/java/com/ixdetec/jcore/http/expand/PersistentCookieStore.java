package com.ixdetec.jcore.http.expand;

import android.content.Context;

/**
 * The app's name for loopj's PersistentCookieStore (android-async-http 1.4.6): cookies kept in
 * SharedPreferences.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

    public PersistentCookieStore(Context context) {
        super(context);
    }
}
