/*
 * Holds the title, icon and optional tag for one row of a popup list. The constructors accept
 * either resource ids resolved through a Context or values that are already loaded.
 */
package com.draranix.pssc.ui.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * listView的各项item
 */
public class PopupItem {
    public CharSequence title;
    public Drawable icon;
    /**
     * The tag is null unless a caller assigns one, since no constructor sets it.
     */
    public String tag = null;

    public PopupItem(Context context, int titleId, int iconId) {
        super();
        // getText keeps any styling in the string resource, which is why title is a CharSequence.
        this.title = context.getResources().getText(titleId);
        this.icon = context.getResources().getDrawable(iconId);
    }

    public PopupItem(Context context, CharSequence title, int iconId) {
        super();
        this.title = title;
        this.icon = context.getResources().getDrawable(iconId);
    }

    public PopupItem(Drawable icon, CharSequence title) {
        super();
        this.icon = icon;
        this.title = title;
    }
}
