/*
 * Serves a fixed array of fragments to a pager, one page per array entry, in array order.
 */
package com.evretix.testa.ui.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CustomFragmentPagerAdapter (
    var mFragments :Array<Fragment>?,
    var fragmentManager:FragmentManager
    ):
    FragmentPagerAdapter(fragmentManager) {

    /**
     * A null mFragments throws here and in getCount.
     */
    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments!!.size
    }
}
