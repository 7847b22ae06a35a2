/*
 * Shows the user's profile tab: remaining view count, watch history and favourites fetched through
 * the presenter, and a row of offline videos built from the download folder and matched against
 * the GreenDao download records. initView attaches the presenter, takes the DAO session and wires
 * the click handlers and three horizontal lists. onResume and setUserVisibleHint both ask for user
 * info when online and rebuild overList from getOverData, capped at ten groups. The presenter
 * answers through onUserInfoSuccess, which fills the history and favourite lists. Tapping a
 * history or favourite item plays a matching local file if one is in overList; otherwise it checks
 * the remaining allowance before opening VideoActivity online.
 */
package com.evretix.testa.ui.mine

import GreenDao.DaoSession
import GreenDao.DbDownLoadOverBeanDao

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKFragment
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.mine.mycollect.CollectBean
import com.evretix.testa.ui.mine.mycollect.MyCollectActivity
import com.evretix.testa.ui.mine.setting.SettingActivity
import com.evretix.testa.ui.mine.setting.feedback.FeedBackActivity
import com.evretix.testa.ui.offcache.DbDownLoadOverBean
import com.evretix.testa.ui.offcache.DownLoadBean
import com.evretix.testa.ui.offcache.DownLoadGroupBean
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.record.RecordBean
import com.evretix.testa.ui.record.WatchRecordActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.Utils
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils

import java.io.File

import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

class MineFragment : BaseKFragment(), MineContract.View {

    /**
     * Created on first access, which is the attachView call in initView, so the fragment must
     * already be attached to an activity by then or activity!! throws.
     */
    val mPresenter: MinePresenter by lazy { MinePresenter(activity!!) }

    var isNeedMerage: Boolean = false

    /**
     * Reloading user info after the exchange makes tv_num and both lists show the new allowance
     * from the server.
     */
    override fun onExchangeRechargeSuccess(msg: String) {
        showToast(msg)
        mPresenter.getUserInfo()
    }

    var userBean: UserBean? = null

    var datalist: ArrayList<RecordBean> = ArrayList<RecordBean>()
    var adapter: MineAdapter? = null

    var collectList = ArrayList<CollectBean>()
    var collectAdapter: MineCollectAdapter? = null

    /**
     * Both overwrite outcomes end the same way: the flag is cleared and user info is fetched
     * again.
     */
    override fun onCancleOverWriteSuccess() {
        isNeedMerage = false
        mPresenter.getUserInfo()
    }

    override fun onOverWriteSuccess() {
        isNeedMerage = false
        mPresenter.getUserInfo()
    }


    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     * Only the exact value "无限" counts as unlimited. Any other value is shown as "allow/total", so
     * allow_times 3 with view_times 5 reads 3/5.
     */
    override fun onUserInfoSuccess(bean: UserInfoBean) {
        if (bean.user?.view_times == "无限") {
            tv_num.text = "VIP会员无限观看"
        } else {
            tv_num.text = "今日剩余观影次数：${bean.user?.allow_times}/${bean.user?.view_times}"

        }
        userBean = bean.user
        setHistoryData(bean)
    }

    /**
     * Replaces the history and favourite lists in place. It never appends, so repeated callbacks
     * do not duplicate items.
     */
    fun setHistoryData(bean: UserInfoBean){
        datalist.clear()
        datalist.addAll(bean.history)
        // The adapter is given the same list object that the click handlers index, so an adapter
        // position maps directly to datalist.
        adapter?.setNewData(datalist)
        adapter?.notifyDataSetChanged()
        // An empty list hides its row with GONE, so the empty row takes no space in the scroll
        // view.
        if (datalist.size > 0) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }

        collectList.clear()
        collectList.addAll(bean.collect)
        collectAdapter?.setNewData(collectList)
        collectAdapter?.notifyDataSetChanged()
        if (collectList.size > 0) {
            recyclerView_collect.visibility = View.VISIBLE
        } else {
            recyclerView_collect.visibility = View.GONE
        }
    }

    /**
     * attachView must come before any presenter call, and initDB must come before getOverData.
     * getOverData reaches queryOverData, which needs daoSession.
     */
    override fun initView() {
        mPresenter.attachView(this)
        initDB()

        tv_title.text = "我的"

        image_right.visibility = View.GONE

        // 登录区域点击暂无操作
        rel_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
            }
        })

        image_leftsearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoActivity(SearchActivity::class.java, false, null)
            }
        })

        image_rightset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoActivity(SettingActivity::class.java, false, null)
            }
        })

        ll_history.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoActivity(WatchRecordActivity::class.java, false, null)
            }
        })

        ll_offline_cache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoActivity(OffCacheActivity::class.java, false, null)
            }
        })

        ll_my_collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoActivity(MyCollectActivity::class.java, false, null)
            }
        })

        ll_speck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (NetworkUtils.isConnected()) {
                    var bundle: Bundle = Bundle()
                    bundle.putString("url", "http://api.example/index.php/Api/AboutApi/getDisclaimer")
                    bundle.putString("title", "免责声明")
                    gotoActivity(CustomWebViewActivity::class.java, false, bundle)
                } else {
                    showToast("无法连接网络,请检查网络")
                }
            }
        })

        ll_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (NetworkUtils.isConnected()) {
                    gotoActivity(FeedBackActivity::class.java, false, null)
                } else {
                    showToast("无法连接网络,请检查网络")
                }
            }
        })

        ll_about_us.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoActivity(AboutUsActivity::class.java, false, null)
            }
        })

        // The header starts fully transparent and is faded in by the scroll listener below.
        ll_mine.alpha = 0f

        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Opacity grows linearly with the converted scroll offset. A converted offset of 0
                // gives 0, 50 gives 0.65, and about 77 reaches 1.
                var pass: Float = Utils.px2dip(scrollY.toFloat()) * 0.013f
                ll_mine.alpha = pass
            }
        })

        adapter = MineAdapter()

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Looks for a cached copy before using the network. The loop has no break, so the
                // last matching group wins. Only the first video of each group is compared. Only
                // the at most ten groups in overList are searched.
                val id = datalist[position].video_id

                var isneed: Boolean = false
                var needbean: DownLoadBean? = null
                for (i in 0 until overList.size) {
                    if (id == overList[i].video_list[0].video_id) {
                        needbean = overList[i].video_list[0]
                        isneed = true
                    }
                }
                if (isneed) {
                    //不需要联网
                    seeVideo(needbean!!)
                    return
                }

                // The allowance is compared as the string "0". Any other value, including an empty
                // one, falls through to online playback.
                if (UserInfoUtils.getAllowTime() == "0") {
                    //观看次数不足
                    XPopup.get(context)
                        .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?") {
                            context!!.startActivity<MyGiftActivity>()
                        }.show()
                } else {
                    //需要联网
                    if (datalist[position].video_id != "0") {
                        // historyid is passed along with the video id, so VideoActivity receives
                        // which history record was opened.
                        var bundle: Bundle = Bundle()
                        bundle.putString("id", datalist[position].video_id)
                        bundle.putString("historyid", datalist[position].history_id)
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }
            }
        })

        collectAdapter = MineCollectAdapter()

        recyclerView_collect.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView_collect.adapter = collectAdapter

        collectAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Same flow as the history list, but it indexes collectList and passes collectid
                // instead of historyid.
                val id = collectList[position].video_id

                var isneed: Boolean = false
                var needbean: DownLoadBean? = null
                for (i in 0 until overList.size) {
                    if (id == overList[i].video_list[0].video_id) {
                        needbean = overList[i].video_list[0]
                        isneed = true
                    }
                }
                if (isneed) {
                    //不需要联网
                    seeVideo(needbean!!)
                    return
                }

                if (UserInfoUtils.getAllowTime() == "0") {
                    //观看次数不足
                    XPopup.get(context)
                        .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?") {
                            context!!.startActivity<MyGiftActivity>()
                        }.show()
                } else {
                    //需要联网
                    if (collectList[position].video_id != "0") {
                        var bundle: Bundle = Bundle()
                        bundle.putString("id", collectList[position].video_id)
                        bundle.putString("collectid", collectList[position].collect_id)
                        gotoActivity(VideoActivity::class.java, false, bundle)
                    }
                }
            }
        })

        offCacheAdapter = MineOffCacheAdapter()
        recyclerView_off.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView_off.adapter = offCacheAdapter

        offCacheAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Offline items always play locally. They skip both the network check and the
                // allowance check.
                seeVideo(overList[position].video_list[0])
            }
        })

        ll_gift.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The code entered in the dialog is sent only when online. When offline,
                // confirming does nothing and shows no message.
                XPopup.get(activity).asCustom(ExchangeDialog(activity!!, object : ExchangeDialog.ExchangeDialogDelegate {
                    override fun onConfirm(content: String) {
                        if (NetworkUtils.isConnected()) {
                            mPresenter.exchangeRecharge(content)
                        }
                    }
                })).show()
            }
        })

        image_ad.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The banner and the share entry both open MyGiftActivity, the same screen the
                // allowance prompt leads to.
                gotoActivity(MyGiftActivity::class.java)
            }
        })

        ll_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoActivity(MyGiftActivity::class.java)
            }
        })
    }

    /**
     * Opens a downloaded file for local playback. An empty video id returns at once. Any
     * VideoActivity instance that is still open is finished first, so the new one replaces it
     * rather than stacking on it.
     */
    fun seeVideo(bean: DownLoadBean) {
        if (TextUtils.isEmpty(bean.video_id)) {
            return
        }
        if (VideoActivity.videoActivityInstance != null) {
            VideoActivity.videoActivityInstance!!.finish()
        }
        //不需要联网
        var bundle: Bundle = Bundle()
        // islocal and offcache mark the launch as local, and path points VideoActivity at the file
        // instead of a stream.
        bundle.putBoolean("islocal", true)

        bundle.putBoolean("offcache", true)

        bundle.putString("id", bean.video_id)
        bundle.putString("path", bean.video_path)
        // No episode is selected for local playback, so epiid is always empty here.
        bundle.putString("epiid", "")
        gotoActivity(VideoActivity::class.java, false, bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun lazyLoad() {
    }

    /**
     * Called when the tab becomes visible. It refreshes the same data as onResume, because
     * switching tabs may not trigger onResume. A pager may call it before the view exists;
     * onResume then loads the data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isViewPrepare) {
            if (NetworkUtils.isConnected()) {
                mPresenter.getUserInfo()
            }
            // Rebuilt from disk on each visibility change, so files deleted elsewhere drop out.
            // For example, 15 cached groups leave the first 10 in directory listing order.
            overList.clear()
            val alllist = getOverData()
            if (alllist.size > 10) {
                overList.addAll(alllist.subList(0, 10))
            } else {
                overList.addAll(alllist)
            }
            // No notifyDataSetChanged follows here, unlike setHistoryData; setNewData alone
            // refreshes the offline row.
            offCacheAdapter?.setNewData(overList)
            if (overList.size > 0) {
                recyclerView_off.visibility = View.VISIBLE
            } else {
                recyclerView_off.visibility = View.GONE
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    //缓存
    var daoSession: DaoSession? = null
    var overList = ArrayList<DownLoadGroupBean>()
    var offCacheAdapter: MineOffCacheAdapter? = null;

    /**
     * Must run before getOverData; otherwise queryOverData has no session.
     */
    fun initDB() {
        daoSession = App.instances.daoSession
    }

    /**
     * Expects one subfolder per group under CATCH_VIDEO_PATH. Loose files and empty folders are
     * skipped. A group is built from the .mp4 files in a folder that have a database record; the
     * cover is a .jpg in the same folder. Groups come back in listing order and are not sorted.
     */
    fun getOverData(): List<DownLoadGroupBean> {
        var list: ArrayList<DownLoadGroupBean> = ArrayList<DownLoadGroupBean>()
        val file: File = File(UrlUtils.CATCH_VIDEO_PATH)
        //判断sd卡上的文件夹是否存在
        if (file.exists() && file.isDirectory) {
            // listFiles returns null when the folder cannot be read; the empty array turns that
            // into an empty result.
            for (onefile in file.listFiles() ?: emptyArray()) {
                if (!onefile.isDirectory) {
                    continue
                }
                if (onefile.listFiles().size == 0) {
                    continue
                }

                var group: DownLoadGroupBean = DownLoadGroupBean();
                var videoList: ArrayList<DownLoadBean> = ArrayList<DownLoadBean>();
                var imagePath: String = "";
                var totalSize: Long = 0

                for (twoFile in onefile.listFiles()) {
                    if (twoFile.name.endsWith(".mp4")) {
                        // Records are matched by absolute path. An .mp4 with no record, such as
                        // one still downloading, is left out and adds nothing to totalSize.
                        var dbInfo: DbDownLoadOverBean? = queryOverData(twoFile.absolutePath);
                        if (dbInfo != null) {
                            var bean: DownLoadBean = DownLoadBean();
                            bean.video_url = dbInfo.url;
                            bean.video_id = dbInfo.videoid.toString();
                            bean.video_name = dbInfo.videoname;
                            bean.video_size = dbInfo.videosize;
                            bean.video_path = twoFile.absolutePath;

                            // The group total is the sum of the sizes in the database records, not
                            // the sizes of the files on disk.
                            totalSize += bean.video_size.toLong()

                            videoList.add(bean)
                        }
                    }
                    // If several .jpg files exist, the last one listed becomes the cover.
                    if (twoFile.name.endsWith(".jpg")) {
                        imagePath = twoFile.absolutePath;
                    }
                }
                // Fields are filled only when at least one video qualified. Otherwise the group
                // keeps the defaults set by DownLoadGroupBean.
                if (videoList.size > 0) {
                    group.group_path = onefile.absolutePath
                    group.video_groupname = onefile.name
                    group.video_list = videoList;
                    group.video_count = videoList.size.toString()
                    group.video_image = imagePath;
                    group.video_totalsize = totalSize.toString()
                }
                // A group is added only when video_count is non-empty. The line above sets it only
                // when at least one .mp4 had a record.
                if (group.video_count.length > 0) {
                    list.add(group);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first record whose Filepath equals the given path, or null if there is none.
     * Duplicate records for one path resolve to the first returned by the query.
     */
    fun queryOverData(filepath: String): DbDownLoadOverBean? {
        val overDao = daoSession?.dbDownLoadOverBeanDao
        val queryBuilder = overDao?.queryBuilder()
        val records = queryBuilder?.where(DbDownLoadOverBeanDao.Properties.Filepath.eq(filepath))?.list()
        // records is non-null only when daoSession is set, which initDB does during initView.
        if (records!!.isNotEmpty()) {
            return records[0]
        }
        return null

    }

    /**
     * Does the same refresh as setUserVisibleHint, because onResume covers returning from another
     * activity while switching tabs covers the pager. Both paths must be kept in step when either
     * one changes.
     */
    override fun onResume() {
        super.onResume()
        if (NetworkUtils.isConnected()) {
            mPresenter.getUserInfo()
        }
        overList.clear()
        val alllist = getOverData()
        if (alllist.size > 10) {
            overList.addAll(alllist.subList(0, 10))
        } else {
            overList.addAll(alllist)
        }
        offCacheAdapter?.setNewData(overList)
        if (overList.size > 0) {
            recyclerView_off.visibility = View.VISIBLE
        } else {
            recyclerView_off.visibility = View.GONE
        }
    }


}
