/*
 * Adds no behavior to View and declares only constructors, so its look comes from layout
 * attributes and background.
 */
package amodule.home.view.comment.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示一个线条
 * */

public class ItemLine extends View{

    public ItemLine(Context context) {
        super(context);
    }

    public ItemLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
