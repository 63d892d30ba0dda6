package tools.swipemenulistview;

import android.widget.BaseAdapter;

/** The base of the adapters shown in a SwipeMenuListView. */
public abstract class BaseSwipeListAdapter extends BaseAdapter {
}
