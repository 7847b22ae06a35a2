/*
 * Shows search results for a keyword that arrives in the "keyword" intent extra, and searches
 * again when the user presses the keyboard's search action. The presenter is attached in initView
 * before the first search. On a non-empty result, a synthetic "全部" tab with cate_id "0" is placed
 * first, followed by the returned categories, and one SearchResultFragment is created for each
 * tab. The ViewPager and MagicIndicator are then wired to those tabs. An empty keyword or an empty
 * video list hides the pager and the indicator and shows ll_nodata instead.
 */
package com.evretix.testa.ui.search

import android.content.Context
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.CategrayBean
import com.evretix.testa.ui.Home.HomeIndicatorAdapter
import kotlinx.android.synthetic.main.activity_search_result.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class SearchResultActivity : BaseKActivity() , SearchResultContract.View{

    /**
     * Created lazily on first access, which is the attachView call in initView.
     */
    val mPresenter:SearchResultPresenter by lazy {
        SearchResultPresenter(this)
    }


    /**
     * Kept parallel to mTitleDataList: the fragment at index i is built from the cate_id of tab i.
     */
    private var mFragments: ArrayList<Fragment> = ArrayList()
    private var adapter : HomeIndicatorAdapter?=null

    //标题类型数据
    var mTitleDataList:ArrayList<CategrayBean> = ArrayList()

    var keyword = ""
    /**
     * Passed as the page number on every search; nothing in this class changes it from 1.
     */
    var page:Int = 1

    override fun layoutId(): Int = R.layout.activity_search_result

    override fun initView() {
        mPresenter.attachView(this)
        keyword = intent.getStringExtra("keyword")

        tv_cancel.setOnClickListener {
            finish()
        }

        ed_keyword.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = ed_keyword.text.toString()
                    hideSoftKeyboard(ed_keyword)
                    searchData()
                    return true
                }
                return false
            }
        })

        searchData()
    }

    /**
     * Writes the keyword back into ed_keyword, so a keyword that came from the intent also appears
     * in the box. The search itself is sent with an empty second argument and the current page.
     */
    fun searchData(){
        if (!TextUtils.isEmpty(keyword)){
            ed_keyword.text = Editable.Factory.getInstance().newEditable(keyword)
            mPresenter.searchData(keyword,"",page)
        }else{
            magicIndicator.visibility = View.GONE
            viewPager.visibility = View.GONE
            ll_nodata.visibility = View.VISIBLE
        }
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     * Whether results are shown depends only on the video list, not on the categories. With an
     * empty category list, only the "全部" tab is built.
     */
    override fun onSearchDataSuccess(bean: SearchResultBean) {
        val category = bean.category
        if (bean.video.size>0){
            magicIndicator.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
            ll_nodata.visibility = View.GONE

            // Clearing first keeps a repeated search from adding tabs on top of the previous ones.
            // For example, two returned categories give exactly three tabs.
            mTitleDataList.clear()

            val data = CategrayBean()
            data.cate_id = ("0")
            data.cate_title = ("全部")
            data.checked = (true)
            mTitleDataList.add(data)
            mTitleDataList.addAll(category)
            setView()
        }else{
            magicIndicator.visibility = View.GONE
            viewPager.visibility = View.GONE
            ll_nodata.visibility = View.VISIBLE
        }
    }

    fun setView(){
        mFragments.clear()
        for (i in 0 until mTitleDataList.size){
            // The !! throws if any returned category has a null cate_id.
            val fragment = SearchResultFragment.newInstance(mTitleDataList[i].cate_id!!,keyword)
            mFragments.add(fragment)
        }

        adapter =  HomeIndicatorAdapter(supportFragmentManager, mFragments, mTitleDataList)
        viewPager.adapter = adapter
        // Setting the limit to the tab count keeps every fragment alive. With 3 tabs the limit is
        // 3, so swiping never recreates a tab.
        viewPager.offscreenPageLimit = mTitleDataList.size


        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView =  CommonPagerTitleView(context)
                commonPagerTitleView.setContentView(R.layout.item_fragment_content_top)

                val tvTitle = commonPagerTitleView.findViewById<TextView>(R.id.tv_indicate_title)
                tvTitle.text = mTitleDataList[index].cate_title
                tvTitle.textSize = 14f
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener{
                    override fun onSelected(index: Int, totalCount: Int) {
                        tvTitle.setTextColor(resources.getColor(R.color.color_3D83E6))
                        tvTitle.paint.isFakeBoldText = true
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        tvTitle.setTextColor(resources.getColor(R.color.color_DBDBDB))
                        tvTitle.paint.isFakeBoldText = false
                    }

                    // The title grows from 1.0 to 1.2 as it enters; for example, enterPercent 0.5
                    // gives a scale of 1.1.
                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                        tvTitle.scaleX = 1.0f + (1.2f - 1.0f) * enterPercent
                        tvTitle.scaleY = 1.0f + (1.2f - 1.0f) * enterPercent
                    }

                    // This mirrors onEnter: leavePercent 0.5 gives 1.1, and 1.0 returns the title
                    // to normal size.
                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                        tvTitle.scaleX = 1.2f + (1.0f - 1.2f) * leavePercent
                        tvTitle.scaleY = 1.2f + (1.0f - 1.2f) * leavePercent
                    }
                }

                // Tapping a title moves the pager to that tab, and the bind call below keeps the
                // indicator following the pager.
                commonPagerTitleView.setOnClickListener { viewPager.currentItem = index }

                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // In MODE_EXACTLY the underline has a fixed width of 50 instead of following the
                // width of the title.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineWidth = 50f
                linePagerIndicator.setColors(resources.getColor(R.color.color_3D83E6))

                return linePagerIndicator
            }
        }

        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator,viewPager)
    }

    /**
     * Left empty because all setup and the first search happen in initView.
     */
    override fun initData() {

    }
}
