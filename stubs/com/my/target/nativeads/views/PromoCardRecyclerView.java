// Stand-in for the myTarget SDK class PromoCardRecyclerView, written for this project.
package com.my.target.nativeads.views;

public class PromoCardRecyclerView {
    public int calls;

    public void a() {
        calls++;
    }
}
