package com.evratra.modals;

import android.content.Context;

/**
 * The list divider, handed on to recyclerview's own DividerItemDecoration.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
