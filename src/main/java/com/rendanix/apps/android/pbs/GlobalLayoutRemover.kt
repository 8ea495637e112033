/*
 * Listens to layout passes of one view and unregisters itself from that view's tree observer once
 * the view is measured with a nonzero width and height.
 */
package com.rendanix.apps.android.pbs

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutRemover(private val view: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (view.measuredHeight > 0 && view.measuredWidth > 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

}
