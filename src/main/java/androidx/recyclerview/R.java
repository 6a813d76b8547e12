package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class attr {
    public static int fastScrollEnabled = 0x7f040217;
    public static int fastScrollHorizontalThumbDrawable = 0x7f040218;
    public static int fastScrollHorizontalTrackDrawable = 0x7f040219;
    public static int fastScrollVerticalThumbDrawable = 0x7f04021a;
    public static int fastScrollVerticalTrackDrawable = 0x7f04021b;
    public static int layoutManager = 0x7f0402be;
    public static int recyclerViewStyle = 0x7f040406;
    public static int reverseLayout = 0x7f040412;
    public static int spanCount = 0x7f040474;
    public static int stackFromEnd = 0x7f04047e;

    private attr() {}
  }

  public static final class dimen {
    public static int fastscroll_default_thickness = 0x7f0700e5;
    public static int fastscroll_margin = 0x7f0700e6;
    public static int fastscroll_minimum_range = 0x7f0700e7;
    public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f07012b;
    public static int item_touch_helper_swipe_escape_max_velocity = 0x7f07012c;
    public static int item_touch_helper_swipe_escape_velocity = 0x7f07012d;

    private dimen() {}
  }

  public static final class id {
    public static int item_touch_helper_previous_elevation = 0x7f0a01c4;

    private id() {}
  }

  public static final class styleable {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    public static int[] RecyclerView = new int[] {16842948, 16842987, 16842993, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f04021b, 0x7f0402be, 0x7f040412, 0x7f040474, 0x7f04047e};

    private styleable() {}
  }
}
