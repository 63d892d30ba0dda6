package tools.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons a swipe reveals on one row, filled by the SwipeMenuCreator. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
