/*
 * Builds the home screen's category tabs and pages. initView wires the shortcut buttons and then
 * either asks the presenter for categories when the network is up or, offline, reloads the list
 * cached under "list". The presenter answers through onCategraySuccess, which prepends a fixed
 * first tab, caches the combined list and calls setView. setView turns each entry into a page
 * fragment, gives them to HomeIndicatorAdapter and binds a MagicIndicator tab strip to the same
 * ViewPager. mTitleDataList is the shared state that titles, page count and fragment arguments all
 * read, so it must be filled before setView runs.
 */
package com.evretix.testa.ui.Home

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.ui.Home.HomeContent.HomeContentFragment
import com.evretix.testa.ui.Home.allcategray.AllCategrayActivity
import com.evretix.testa.ui.Home.recommend.RecommendFragment
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.record.WatchRecordActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.util.utilcode.NetworkUtils
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class HomeFragment : BaseKFragment(),HomeContract.View{
    override fun lazyLoad() {

    }


    /**
     * Only shows the presenter's message as a toast; a failed request does not fall back to the
     * cached list.
     */
    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     * Rebuilds the list as a made-up first entry (cate_id "0", pre-checked) followed by the server
     * categories. Position 0 therefore always maps to the recommend page in setView, and server
     * category n ends up at position n.
     */
    override fun onCategraySuccess(list: List<CategrayBean>) {
        mTitleDataList.clear()
        val bean = CategrayBean()
        bean.cate_id = "0"
        bean.cate_title = "推荐"
        bean.checked = true
        mTitleDataList.add(bean)
        mTitleDataList.addAll(list)
        setView()
        // initView reads this back under the same "list" key when there is no network, and that
        // list already contains the made-up first entry.
        aCache?.put("list", mTitleDataList)
    }

    /**
     * Created on first access, which is in initView; the cast of activity needs the fragment to be
     * attached by then.
     */
    private val mPresenter: HomePresenter by lazy { HomePresenter(activity as Context) }
    /**
     * Assigned only in setView; reading it before setView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var  adapter:HomeIndicatorAdapter
    /**
     * This is a var because initView replaces it with the cached list when offline.
     */
    private var mTitleDataList: ArrayList<CategrayBean> = ArrayList()
    /**
     * Parallel to mTitleDataList: the fragment at index i is the page for entry i.
     */
    private var mFragments: ArrayList<Fragment> = ArrayList()
    override fun getLayoutId(): Int = R.layout.fragment_home
    override fun initView() {
        // StatusBarUtil makes the status bar fully transparent (alpha 0) and offsets ll_mid so it
        // is not drawn under the status bar.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity() as Activity, 0, view?.findViewById(R.id.ll_mid));
        // The four click listeners only open other screens; none of them changes the tab state.
        view_list.setOnClickListener {
            gotoActivity(AllCategrayActivity::class.java,false,null)
        }
        ll_search.setOnClickListener {
            gotoActivity(SearchActivity::class.java,false,null)
        }
        image_recorde.setOnClickListener {
            gotoActivity(WatchRecordActivity::class.java,false,null)
        }
        image_download.setOnClickListener {
            gotoActivity(OffCacheActivity::class.java,false,null)
        }
        // Attached before the request is sent so that the callbacks, which reach this fragment
        // through mRootView, have a view to call.
        mPresenter.attachView(this)
        // If the device is offline and nothing is cached, neither branch runs, and no tabs or
        // pages are built.
        if (NetworkUtils.isConnected()){
            mPresenter.getCategray()
        }else if (aCache?.getAsObject("list") != null){
            // The cached list already has its first entry, so it goes straight to setView without
            // another prepend.
            mTitleDataList = aCache?.getAsObject("list") as ArrayList<CategrayBean>
            setView()
        }
    }

    /**
     * Position 0 always gets a RecommendFragment with no arguments, and every other position gets
     * a HomeContentFragment with "index" and "typeId" set. Example: entries [first, A(cate_id
     * "5"), B(cate_id "7")] become Recommend, Content(index 1, typeId "5") and Content(index 2,
     * typeId "7").
     */
    fun setView() {
        for (i in 0 until mTitleDataList.size) {
            var  fragment: Fragment
            if (i == 0){
                fragment = RecommendFragment()
                mFragments.add(fragment)
            }else{
                fragment = HomeContentFragment()
                val bundle = Bundle()
                bundle.putInt("index", i)
                bundle.putString("typeId", mTitleDataList[i].cate_id)
                mFragments.add(fragment)
                fragment.setArguments(bundle);
            }
        }
        // The adapter counts pages from mFragments but reads titles by position from
        // mTitleDataList, so the two lists must line up.
        adapter = HomeIndicatorAdapter(childFragmentManager, mFragments, mTitleDataList)
        viewPager.adapter = adapter

        // A limit equal to the tab count keeps every page alive once it has been created; for
        // example, six tabs give a limit of 6.
        viewPager.setOffscreenPageLimit(mTitleDataList.size)
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                //重新布局，让 AutoHeightViewPager 按当前页重新测量高度
                viewPager.requestLayout()
            }

        })
        // The navigator takes its tab count and titles from the same list as the pager, so tabs
        // and pages match one to one.
        val commonNavigator = CommonNavigator(activity as Context)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                //自定义内容，你想要展示的内容布局 （一定要设置哦，不然不会显示“内容”）
                commonPagerTitleView.setContentView(R.layout.item_fragment_content_top)
                val textView = commonPagerTitleView.findViewById<TextView>(R.id.tv_title)
                // Entry 0 gets its title from the made-up bean in onCategraySuccess, and the other
                // titles come from the server.
                textView.text = mTitleDataList[index].cate_title
                textView.textSize = 14f
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {//设置没选中的状态
                        // The scale moves from 1.2 down to 1.0 as leavePercent goes from 0 to 1;
                        // at 0.5 it is 1.1.
                        val scale = 1.2f + (1 - 1.2f) * leavePercent//未选中时字体由大变小动画
                        textView.scaleX = scale
                        textView.scaleY = scale
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {//设置切换至选中的状态
                        // At enterPercent 0.5 the scale is 1.1, and at 1 it reaches 1.2, mirroring
                        // onLeave.
                        val scale = 1.0f + (1.2f - 1.0f) * enterPercent//选中时字体由小变大动画，最大 textSize*1.2f
                        textView.scaleX = scale
                        textView.scaleY = scale
                    }

                    // Color and fake bold change only on selection, while the size animation is
                    // left to onEnter and onLeave.
                    override fun onSelected(index: Int, totalCount: Int) {
                        textView.setTextColor(resources.getColor(R.color.white))
                        textView.paint.isFakeBoldText = true
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        textView.setTextColor(resources.getColor(R.color.color_f6))
                        textView.paint.isFakeBoldText = false
                    }


                }
                // Tapping a tab moves the pager, and the binding at the end of setView keeps the
                // indicator in step.
                commonPagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // In MODE_EXACTLY the line keeps this fixed width instead of following the title's
                // width.
                indicator.lineWidth = 50f
                indicator.setColors(resources.getColor(R.color.white))
                return indicator
            }
        })
        magicIndicator.navigator = commonNavigator
        // Passes the pager's scroll events to the indicator; these events drive the title scaling
        // and the selection callbacks above.
        ViewPagerHelper.bind(magicIndicator, viewPager)

    }

}
