/*
 * Declares an empty class with no fields or methods.
 */
package com.ixdetec.android.ui.activity._chat.tools;

public class ChatTools {
}
