/*
 * A RelativeLayout with a yFraction property that shifts the view down by that fraction of its own
 * height. For example, 0.5 on a 400 px tall view gives a translation of 200 px. If the property is
 * set before layout, while the height is still 0, the shift is put off until the next pre-draw
 * pass.
 */
package com.oblerio.v7.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingFragment extends RelativeLayout {

    /**
     * Last requested fraction, kept so the deferred pass can apply it.
     */
    private float yFraction = 0;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingFragment(Context context) {
        super(context);
    }

    public SlidingFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setYFraction(float fraction) {
        this.yFraction = fraction;

        if (getHeight() == 0) {
            // Keeps repeated calls made before layout from registering a second listener.
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so it fires only once; the call then applies the latest
                        // stored fraction.
                        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }

        float translationY = getHeight() * fraction;
        setTranslationY(translationY);
    }

    public float getYFraction() {
        return this.yFraction;
    }
}
