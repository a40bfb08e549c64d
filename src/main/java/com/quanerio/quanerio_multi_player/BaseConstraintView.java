package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A panel of the Neptune and Jupiter screens: its children come from the layout that holds it,
 * it looks them up in loadKeys() and fills them in populateValues().
 */
public abstract class BaseConstraintView extends ConstraintLayout {

    public BaseConstraintView(Context context) {
        super(context);
    }

    public BaseConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseConstraintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract void loadKeys();

    abstract void populateValues();

    public abstract void save();
}
