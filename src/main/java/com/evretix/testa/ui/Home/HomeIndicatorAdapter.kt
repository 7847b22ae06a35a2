/*
 * Gives a ViewPager the prebuilt fragments from fragmentList by position, and takes page titles
 * from titles' cate_title, so both lists must share an order.
 */
package com.evretix.testa.ui.Home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class HomeIndicatorAdapter(
        fragmentManager: FragmentManager,
        var fragmentList: ArrayList<Fragment>,
        var titles: List<CategrayBean>
) : FragmentStatePagerAdapter(fragmentManager) {
    var fragmentManager: FragmentManager = fragmentManager

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position].cate_title
    }

    /**
     * Returning POSITION_NONE for every item makes notifyDataSetChanged recreate every page
     * instead of keeping existing ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return FragmentStatePagerAdapter.POSITION_NONE
    }

}
