/*
 * Fragment that supplies only its layout, fragment_content_top_pager, since lazyLoad and initView
 * are empty.
 */
package com.evretix.testa.ui.Home.HomeTopPager

import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment

class TopPagerFragment: BaseKFragment() {
    override fun lazyLoad() {
    }

    override fun getLayoutId(): Int =R.layout.fragment_content_top_pager

    override fun initView() {
    }

}
