/*
 * Callback type receiving an ObservableScrollView and four integers on scroll change.
 */
package com.lordario.aide.view;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView observableScrollView, int i, int i2, int i3, int i4);
}
