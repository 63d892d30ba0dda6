/*
 * Runnable that, when run, hands the LoopView's selected index at that moment to its
 * onItemSelectedListener.
 */
package com.chinaums.yesrunnerPlugin.widget;

final class OnItemSelectedRunnable implements Runnable {
    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopview) {
        loopView = loopview;
    }

    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
