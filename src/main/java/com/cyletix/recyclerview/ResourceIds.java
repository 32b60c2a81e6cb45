/*
 * Groups fixed integer resource ids, and one styleable attribute array with its indices, as public
 * constants nested by resource kind.
 */
package com.cyletix.recyclerview;

public final class ResourceIds {

  public static final class IntegerRes {

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296384;
  }

  public static final class StringRes {

    public static final int app_name = 2131165272;
  }

  public static final class DimenRes {

    public static final int item_touch_helper_previous_elevation = 2131623950;
  }

  public static final class RecyclerViewStyleable {

    /**
     * The index constants below select entries of this array. The entries at indices 1 to 4 equal
     * the IdRes constants with the same attribute names, so the array and those constants must be
     * changed together.
     */
    public static final int[] RecyclerView = {
        16842948, 2130772231, 2130772232, 2130772233, 2130772234
    };

    /**
     * The indices are not in declaration order: spanCount is 2 and reverseLayout is 3, matching
     * the order of the array.
     */
    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_layoutManager = 1;

    public static final int RecyclerView_reverseLayout = 3;

    public static final int RecyclerView_spanCount = 2;

    public static final int RecyclerView_stackFromEnd = 4;
  }

  public static final class IdRes {

    public static final int layoutManager = 2130772231;

    public static final int reverseLayout = 2130772233;

    public static final int spanCount = 2130772232;

    public static final int stackFromEnd = 2130772234;
  }
}
