package com.ixdetec.android.expand.swipe;

/**
 * Callback methods to be invoked for the SwipeListView
 * <br><br>
 * <li>onOpened : Called when the list item has been opened
 * <li>onClosed : Called when the list item has been closed
 * <li>onListChanged : Called when the information listed in the SwipeListView have been modified
 * <li>onMove : Called when the open item moves
 * <li>onStartOpen : Called when the list item starts to open
 * <li>onStartClose : Called when the list item starts to close
 * <li>onClickFrontView : Called when the front view is clicked
 * <li>onClickBackView : Called when the back view is clicked
 * <li>onDismiss : Called when the list item has been deleted
 * <p/>
 * <li>onChoiceStarted : Called when multiple-choice mode is entered
 * <li>onChoiceEnded : Called when multiple-choice mode is closed
 * <li>onChoiceChanged : Called when the state of a list item is changed
 * <li>onFirstListItem : Called when the first list item is reached
 * <li>onLastListItem : Called when the last list item is reached
 *
 */
public interface SwipeListViewListener {

    /**
     * Called when the list item has been opened
     *
     * @param position position of the opened item
     * @param toRight  if it was open in right direction
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when the list item has been closed
     *
     * @param position position of the closed item
     * @param fromRight if it was open in right direction
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when the information listed in the SwipeListView have been
     * modified
     */
    void onListChanged();

    /**
     * Called when the open item moves
     *
     * @param position position of the opened item
     * @param x        the horizontal position
     */
    void onMove(int position, float x);

    /**
     * Called when the list item starts to open
     *
     * @param position   position of the item that starts opening
     * @param action     current action
     * @param right      the direction
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when the list item starts to close
     *
     * @param position   position of the item that starts closing
     * @param right      the direction
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when the front view is clicked
     *
     * @param position position of the front view clicked
     */
    void onClickFrontView(int position);

    /**
     * Called when the back view is clicked
     *
     * @param position position of the back view clicked
     */
    void onClickBackView(int position);

    /**
     * Called when the list item has been deleted
     *
     * @param reverseSortedPositions all positions deleted, in descending
     *                               order
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when multiple-choice mode is entered
     */
    void onChoiceStarted();

    /**
     * Called when multiple-choice mode is closed, all items are closed and
     * unselected. This could be trigger from your activity if you call
     * closeOpenedItems() and unselectedChoiceStates()
     */
    void onChoiceEnded();

    /**
     * Called when the state of a list item is changed.
     *
     * @param position position of the item changed
     * @param selected if the item is selected
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when the first list item is reached
     */
    void onFirstListItem();

    /**
     * Called when the last list item is reached
     */
    void onLastListItem();

    /**
     * Called to get the swipe mode of an item
     *
     * @param position position of item to check
     * @return the swipe mode for the item at position
     */
    int onChangeSwipeMode(int position);

}
