/*
 * Declares an empty subclass of AbsBaseTitleActivity that adds no behaviour of its own.
 */
package com.ixdetec.android.ui.activity._contacts;

import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;

public class AbsContactsActivity extends AbsBaseTitleActivity {

}
