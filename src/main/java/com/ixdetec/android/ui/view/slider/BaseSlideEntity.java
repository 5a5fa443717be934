/*
 * Base item that carries a SlideView reference, reachable through the public field or the accessor
 * pair.
 */
package com.ixdetec.android.ui.view.slider;

public class BaseSlideEntity {

    public SlideView slideView;

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }
}
