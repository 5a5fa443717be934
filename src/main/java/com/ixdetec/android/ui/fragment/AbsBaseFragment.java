/*
 * Empty support Fragment subclass that SearchAllFragment uses as its base.
 */
package com.ixdetec.android.ui.fragment;

import android.support.v4.app.Fragment;

public class AbsBaseFragment extends Fragment {

}
