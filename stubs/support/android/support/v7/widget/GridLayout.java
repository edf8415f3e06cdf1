package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's GridLayout, which no package registry here serves: the
 * framework's GridLayout lays out the children.
 */
public class GridLayout extends android.widget.GridLayout {
    /**
     * Only the attribute constructor is given, though the support GridLayout also has one-argument
     * and three-argument ones.
     */
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
