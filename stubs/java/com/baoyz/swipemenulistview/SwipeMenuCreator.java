// Stand-in for the SwipeMenuListView library (not served by any registry here): fills the menu
// that each row reveals when swiped left.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
