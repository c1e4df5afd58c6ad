package com.lordario.aide.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Under the full-screen layout flags that BaseActivity sets, adjustResize does nothing: this
 * shrinks the content to the frame the keyboard leaves visible, so the focused field stays above
 * the keyboard, and gives the height back when the keyboard closes.
 */
public class SoftHideKeyBoardUtil {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance is kept alive only by the listener it registers on the view tree.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge, not the height: a status bar over the top of the window must not count
        // as space taken by the keyboard.
        int usableHeightNow = r.bottom;
        // Acting only on a change keeps the requestLayout below, which sets off another global
        // layout, from repeating. A bottom of 0 means the frame is not measured yet.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // A difference of more than a quarter of the screen means the keyboard is up.
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // Example: root 2000 high, visible bottom 1200; 800 is more than 500, so the
                // content is set to 1200.
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Kept only after a resize, so the next layout with the same frame does nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
