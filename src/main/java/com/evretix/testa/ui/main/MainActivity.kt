/*
 * Hosts the app's four-tab main screen: a ViewPager of four fragments kept in step with four tab
 * buttons, and a MainPresenter whose callbacks land in the on…Success and onFail methods. initView
 * wires everything in a fixed order. It builds the tabs before the pages and shows page 0. Only
 * when the network is connected does it request the version, share URL and ad content. Last, it
 * reads the stored watch record to show a resume banner. That banner's record lives in the
 * DbLookBean table, which is cleared whenever the banner is resumed, closed or timed out.
 */
package com.evretix.testa.ui.main

import GreenDao.DaoSession
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.Home.HomeFragment
import com.evretix.testa.ui.list.ListFragment
import com.evretix.testa.ui.mine.MineFragment
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.special.SpecialFragment
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.ui.video.DbLookBean
import com.evretix.testa.util.ACache
import com.evretix.testa.util.PackageUtils
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.Utils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.evretix.testa.util.utilcode.ToastUtils
import com.evretix.testa.wedget.NativeTabButton
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : BaseKActivity(), MainContract.View {

    companion object {
        /**
         * Static handle to the live instance, cleared in onDestroy only if it still points to this
         * object.
         */
        var mainActivityInstance: MainActivity? = null

    }

    val mPresenter by lazy {
        MainPresenter(this)
    }

    private lateinit var mFragments: Array<Fragment>
    private var mTabButtons: Array<NativeTabButton>? = null
    private lateinit var adapter: CustomFragmentPagerAdapter
    private var exitTime: Long = 0

    private val title = intArrayOf(R.string.main_tab0,R.string.main_tab2, R.string.main_tab3, R.string.main_tab4)
    private val checkImage = intArrayOf( R.mipmap.tab_icon_home_s, R.mipmap.tab_icon_class_s,  R.mipmap.tab_icon_shetuan_s, R.mipmap.tab_icon_me_s)
    private val unCheckImage = intArrayOf( R.mipmap.tab_icon_home_n, R.mipmap.tab_icon_class_n, R.mipmap.tab_icon_shetuan_n, R.mipmap.tab_icon_me_n)

    var aCache:ACache?=null

    var daoSession: DaoSession? = null

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
    }

    override fun initView() {
        // Opens an ACTION_VIEW intent for a non-empty "linkurl" extra before building the UI.
        mPresenter.attachView(this)
        mainActivityInstance = this
        aCache = ACache.get(this)
        val stringExtra = intent.getStringExtra("linkurl")
        if (!TextUtils.isEmpty(stringExtra)){
            startActivity(Intent().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse(stringExtra)))
        }
        // initTab must run before setFragmentShow, which dereferences mTabButtons with !!.
        initTab()
        initFragment()
        setFragmentShow(0)


        if (NetworkUtils.isConnected()){
            mPresenter.getVersion(PackageUtils.getVersionCode(this).toString())
            mPresenter.getShareUrl()
            mPresenter.getAdContent()
        }
        // initDB must come first, or daoSession is null, the query yields null and the banner
        // stays hidden.
        initDB()
        getDbLookData()
    }

    fun getDbLookData(){
        val dbLookBeanDao = daoSession?.dbLookBeanDao
        val list = dbLookBeanDao?.queryBuilder()?.list()
        // Only the first row is used; the stored time is a string parsed as an Int, so non-numeric
        // text throws NumberFormatException here.
        if (!list.isNullOrEmpty()){
            ll_show_time.visibility = View.VISIBLE
            val dbLookBean = list[0]
            val time = dbLookBean.time
            val reChangeSecond = Utils.reChangeSecond(Integer.parseInt(time))

            tv_look_time.text = dbLookBean.videoname + " 观看至 " + reChangeSecond
            tv_continue_look.setOnClickListener {
                // An allowance of "0" blocks resuming and offers the gift screen instead.
                if (UserInfoUtils.getAllowTime() == "0") {
                    XPopup.get(this@MainActivity)
                        .asConfirm(
                            "观看次数不足",
                            "邀请好友可获得更多观看次数,立即邀请?",
                            OnConfirmListener {

                                startActivity<MyGiftActivity>()

                            })
                        .show()
                } else {
                    // A video id of 0 skips opening the player but still deletes the record and
                    // hides the banner.
                    if (dbLookBean.videoid.toInt() != 0){
                        val bundle = Bundle()
                        bundle.putString("id", dbLookBean.videoid.toString())
                        bundle.putString("time", dbLookBean.time)
                        gotoActivity(VideoActivity::class.java,false,bundle)
                    }

                    delDbLookData()

                    ll_show_time.visibility = View.GONE
                }
            }
            // Closing discards the record, so the banner does not come back on the next launch.
            image_close.setOnClickListener {
                ll_show_time.visibility = View.GONE
                delDbLookData()
            }
        }else{
            ll_show_time.visibility = View.GONE
        }
    }



    fun showAdDialog(){
        val popup = XPopup.get(this)
        // noticeBean is lateinit, so calling this before onAdContentSuccess throws
        // UninitializedPropertyAccessException.
        popup.asCustom(MainAdDialog(this,noticeBean))
            .show()
    }
    lateinit var noticeBean:NoticeBean

    override fun onAdContentSuccess(bean: NoticeBean) {
        noticeBean = bean
        showAdDialog()
    }

    override fun onShareUrlSuccess(bean: ShareBean) {
        // Stores the URL in ACache under "shareUrl" for readers elsewhere in the app.
        aCache?.put("shareUrl",bean.version_url)
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    override fun onVersionSuccess(bean: VersionBean) {
        // Only type 1 prompts; confirming opens version_url in whatever app handles ACTION_VIEW,
        // and other types are ignored.
        if (bean.type==1){
            XPopup.get(this)
                .asConfirm("版本更新", "发现新版本，是否需要更新?",
                    {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        val content_url = Uri.parse(bean.version_url) //url为下载地址
                        intent.data = content_url
                        startActivity(intent)

                    })
                .show()
        }
    }

    private fun initTab() {
        mTabButtons = arrayOf(
            tab0,
            tab1,
            tab2,
            tab3
        )
        // title, checkImage and unCheckImage are matched by index to the four buttons, so all
        // three arrays need at least four entries.
        for (i in mTabButtons!!.indices) {
            mTabButtons!![i].setTitle(getString(title[i]))
            mTabButtons!![i].index = i
            mTabButtons!![i].setSelectedImage(ContextCompat.getDrawable(this, checkImage[i]))
            mTabButtons!![i].setUnselectedImage(ContextCompat.getDrawable(this, unCheckImage[i]))
        }
    }

    private fun initFragment() {

        mFragments = arrayOf(
            HomeFragment(),
            SpecialFragment(),
            ListFragment(),
            MineFragment()
        )
        // Fragment order must match the tab order, so page i lines up with tab i.
        adapter = CustomFragmentPagerAdapter(
            mFragments,
            supportFragmentManager
        )

        viewPage.adapter = adapter
        // A limit of 4 keeps all four pages alive while paging, so fragments are not recreated
        // when switching tabs.
        viewPage.offscreenPageLimit = 4
        viewPage.setScroll(true)
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }


            // Keeps the tab highlight in sync when the user swipes rather than taps.
            override fun onPageSelected(position: Int) {
                mTabButtons!!.forEach { it.setSelectedButton(false) }
                mTabButtons!![position].setSelectedButton(true)

            }

        })
    }

    /**
     * 切换到指定页面并选中对应的标签
     *
     * @param index 页面下标
     */
    fun setFragmentShow(index: Int) {
        viewPage.setCurrentItem(index, false)
        // Tabs are set directly as well, so their state is right even when setCurrentItem leaves
        // the page unchanged and no page-selected callback fires.
        mTabButtons!!.forEach { it.setSelectedButton(false) }
        mTabButtons!![index].setSelectedButton(true)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // 10000 ms records 10000, and a second at 11500 ms is 1500 ms later, which is within
            // 2000, so videos are released and the app exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {

                GSYVideoManager.releaseAllVideos()
                App.instances.exitApp()
            }

            // Returning true consumes the back key, so the default finish never happens.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // A newer MainActivity may already have replaced the reference, so it is only cleared if
        // it still points here.
        if (mainActivityInstance == this) mainActivityInstance = null
        super.onDestroy()
    }

    fun initDB() {
        daoSession = App.instances.daoSession
    }

    fun delDbLookData() {
        // Removes every watch record, not only the one shown.
        daoSession?.deleteAll(DbLookBean::class.java)
    }


    private val handler = Handler()
    /**
     * Counts ticks from timeCount: starting at 1, runs at counts 1 and 2 increment and repost
     * after one second each. The run at 3 hides the banner, deletes the records and resets the
     * count to 1.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (timeCount<3){
                timeCount ++
                handler.postDelayed(this, 1000)
            }else{
                ll_show_time.visibility = View.GONE
                delDbLookData()
                timeCount = 1
                handler.removeCallbacks(this)
            }
        }
    }
    /**
     * Read by the runnable above when it runs, not when it is built, so being declared after it is
     * fine.
     */
    var timeCount = 1

}
