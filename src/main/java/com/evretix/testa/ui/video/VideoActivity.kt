/*
 * Runs the detail and playback screen for one video. initView reads the intent extras, wires the
 * adapters and listeners, and then takes one of two paths. Online, it asks VideoPresenter for the
 * video info, recommendations and comments. Offline, it plays a finished download found through
 * the GreenDao daoSession. Once the info arrives, onShowVideo picks a playUrlBean, setDetailData
 * builds the GSY player (preferring a completed Aria download of that entry), and setPlayVideo
 * sets the options, seeks to a saved position and starts playback. Downloads go through Aria for
 * direct files and M3U8DownloadTask for .m3u8 URLs, and their progress and completion are written
 * to the local database. The many dialog and adapter delegate methods feed into a few shared
 * methods: downLoadVideo, checkDownLoadStatus, go2OffCache and otherSources.
 */
package com.evretix.testa.ui.video

import GreenDao.DaoSession
import GreenDao.DbDownLoadOverBeanDao
import GreenDao.DbDownLoadingBeanDao
import GreenDao.DbLookBeanDao

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arialyy.annotations.Download
import com.arialyy.annotations.M3U8
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.core.task.DownloadTask
import com.hdl.m3u8.M3U8DownloadTask
import com.hdl.m3u8.bean.OnDownloadListener
import com.jaeger.library.StatusBarUtil
import com.liuniukeji.lantong.widget.DialogComment
import com.lxj.xpopup.XPopup
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.Home.VideoBean
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.offcache.DbDownLoadOverBean
import com.evretix.testa.ui.offcache.DbDownLoadingBean
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.video.VideoDetailInfoBean.PlayUrlBean
import com.evretix.testa.ui.video.comment.CommentAdapter
import com.evretix.testa.ui.video.comment.CommentBean
import com.evretix.testa.ui.video.movie.DownLoadMovieDialog
import com.evretix.testa.ui.video.movie.DownLoadMovieFullScreenDialog
import com.evretix.testa.ui.video.number.DownLoadDialog
import com.evretix.testa.ui.video.number.DownLoadFullScreenDialog
import com.evretix.testa.ui.video.number.DownloadAdapter
import com.evretix.testa.ui.video.number.SelectionsNumAdapter
import com.evretix.testa.ui.video.number.SelectionsNumDialog
import com.evretix.testa.ui.video.number.SelectionsNumFullScreenDialog
import com.evretix.testa.ui.video.variety.DownLoadDateDialog
import com.evretix.testa.ui.video.variety.DownLoadDateFullScreenDialog
import com.evretix.testa.ui.video.variety.SelectionsDateAdapter
import com.evretix.testa.ui.video.variety.SelectionsDateDialog
import com.evretix.testa.ui.video.variety.SelectionsDateFullScreenDialog
import com.evretix.testa.util.GridSpacingItemDecoration
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.ImageUrlUtils
import com.evretix.testa.util.utilcode.NetworkUtils
import com.evretix.testa.wedget.video.SampleVideo
import com.evretix.testa.wedget.video.SwitchVideoModel
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_video.*
import org.jetbrains.anko.startActivity

//使用了Anko的扩展函数
class VideoActivity : BaseKActivity(), VideoContract.View,
    SampleVideo.SampleVideoDelegate, MoreFullScreenDialog.MoreFullScreenDelegate,
    SelectComingDialog.SelectComingDelegate,
    SelectionsNumDialog.SelectionsNumDelegate, SelectionsDateDialog.SelectionsDateDelegate,
    SelectionsNumFullScreenDialog.SelectionsNumFullScreenDelegate, DownLoadDialog.DownLoadDelegate,
    SelectionsNumAdapter.SelectionsNumDownLoadStatusDelegate, DownLoadMovieDialog.DownLoadMovieDelegate,
    DownLoadFullScreenDialog.DownLoadFullScreenDialogDelegate,
    DownLoadMovieFullScreenDialog.DownLoadMovieFullScreenDelegate,
    SelectionsDateAdapter.SelectionsDateAdapterDelegate, DownLoadDateDialog.DownLoadDateDelegate,
    SelectionsDateFullScreenDialog.SelectionsDateFullScreenDelegate,
    DownLoadDateFullScreenDialog.DownLoadDateFullScreenDialogDelegate,
    ToTVPlayFullScreenDialog.ToTVPlayFullScreenDelegate, MoreSourcesFullScreenDialog.MoreSourcesFullScreenDelegate {


    /**
     * Created on first use; initView calls attachView on it before any request, so every presenter
     * callback below lands on this activity.
     */
    val mPresenter by lazy { VideoPresenter(this) }

    companion object {
        /**
         * Set to the latest instance in initView and cleared when that instance is destroyed.
         */
        var videoActivityInstance: VideoActivity? = null
    }

    /**
     * The play-URL entry currently played and the default target of downLoadVideo; chosen by
     * setTvData, replaced by otherSources, and stays null until video info has loaded.
     */
    var playUrlBean: PlayUrlBean? = null
    /**
     * Recreated in every setPlayVideo call and released in destoryVideo; it stays disabled, so
     * rotation happens only through the fullscreen button handlers.
     */
    var orientationUtils: OrientationUtils? = null
    var downlaodDialog: DownLoadDialog? = null
    var downloadMovieDialog: DownLoadMovieDialog? = null
    var downloadDateDialog: DownLoadDateDialog? = null
    /**
     * historyId and collectId come from the intent and are replaced by "" when absent, so the !!
     * in the getVideoInfo calls cannot fail on them.
     */
    var historyId: String? = null
    var collectId: String? = null
    /**
     * Null until onVideoInfoSuccess; setContent, otherSources, onMoreSources and the path building
     * in downLoadVideo all dereference it, so they depend on info having loaded.
     */
    var videoDetailInfoBean: VideoDetailInfoBean? = null
    var playLineAdapter: PlayLineAdapter? = null
    /**
     * Assigned in initView before any comment request is sent, so onGetCommentListSuccess always
     * finds it initialised.
     */
    lateinit var commentAdapter: CommentAdapter
    /**
     * Copy of the current video's video_palyurl list; the positions passed by the episode and date
     * dialogs and adapters index into it, so a position outside its size throws.
     */
    var selectionsNumList = ArrayList<PlayUrlBean>()
    var recommendAdapter: RecommendAdapter? = null
    var recommendVideoList = ArrayList<VideoBean>()
    var downloadAdapter: DownloadAdapter? = null
    var daoSession: DaoSession? = null
    var shareInfoBean: ShareInfoBean? = null
    var downloadDateAdapter: SelectionsDateAdapter? = null
    /**
     * Set by otherSources and reset once consumed: setPlayVideo uses it to skip the resume-time
     * toast after a source switch, and playNext uses it to decide whether to seek.
     */
    var isChangeSource = false
    var isCanNotPlay: Boolean = false
    /**
     * Resume position in whole seconds, kept as a string. It comes from the "time" extra, the
     * local look row, the server history or the position before a source switch, and is cleared
     * when a recommended video is opened.
     */
    var currentTime: String? = null
    var isCollected = false
    /**
     * source_id of the chosen play source; PlayLineAdapter highlights it, and taps on the same
     * source are ignored.
     */
    var selectedIncomId = ""
    var videoCommingList = ArrayList<VideoIncomingBean>()
    var dialogFullScreen: DownLoadFullScreenDialog? = null
    var dialogDateFullScreen: DownLoadDateFullScreenDialog? = null
    var commentList = ArrayList<CommentBean>()
    var playNum: Int = 1
    var videoId = ""
    var localPath: String? = null
    /**
     * Remembered so speedPlay can reapply it after the player changes between normal and
     * fullscreen, because onEnterFullscreen and onQuitFullscreen both set it again.
     */
    var videoSpeed = 1.0f
    var thumbPath = ""
    var thumbFullScreenPath = ""
    /**
     * Category from cateid_1; parsed with toInt in setDetailData, so it must hold digits.
     */
    var cateId = "1"
    /**
     * Folder under CATCH_VIDEO_PATH named after the video title, set by onShowVideo; file names
     * such as "/title.mp4" are appended to it, and it is "" when that folder would fall outside
     * the cache root.
     */
    var downloadFilePath = ""
    var collectViewFullScreen: ImageView? = null
    /**
     * A single dialog reused for every "more" tap, so onFullScreenMore refreshes its flags each
     * time before showing it.
     */
    val moredialog by lazy { MoreFullScreenDialog(this) }
    var isLocalPath: Boolean = false
    /**
     * From the "offcache" extra: skips all network loading, opens fullscreen as soon as playback
     * starts, and makes leaving fullscreen close the activity.
     */
    var isOffCache = false
    var videoTitle = ""
    var downLoadUrl = ""
    var downLoadImageTag: ImageView? = null
    var downLoadPosition: Int = 0
    /**
     * Sampled in onPause so onResume restarts playback only if it was running when the screen was
     * left.
     */
    var isPlaying = false
    /**
     * clickCount, timeCount and isStart hold the state of the hidden five-tap gesture on
     * ll_category that initData starts and runnable checks.
     */
    var clickCount = 1
    var timeCount = 1
    var isStart = false
    var toTvDialog: ToTVPlayFullScreenDialog? = null
    var moreSourcesFullScreenDialog: MoreSourcesFullScreenDialog? = null

    private val handler = Handler()
    /**
     * Ticks once a second after the first tap on ll_category. The check runs at the first and
     * second ticks only, because the third tick (timeCount 3) resets everything. So the first tap
     * plus four more, bringing clickCount from 1 to 5, must land within about two seconds to show
     * tv_hide.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (timeCount < 3) {
                if (clickCount == 5) {
                    tv_hide.visibility = View.VISIBLE
                    timeCount = 1
                    handler.removeCallbacks(this)
                    isStart = false
                    clickCount = 1
                } else {
                    timeCount++
                    handler.postDelayed(this, 1000)
                }
            } else {
                timeCount = 1
                handler.removeCallbacks(this)
                isStart = false
                clickCount = 1
            }
        }
    }

    var backTimeCount = 5
    private val backTimeHandler = Handler()
    /**
     * Ad countdown posted by onVideoInfoSuccess. From 5, the ticks show 4, 3, 2, 1, 0 over five
     * seconds, and on the sixth tick the overlay is hidden, the counter is reset to 5 and
     * onShowVideo starts the video. onDestroy cancels it so it never fires after the activity is
     * gone.
     */
    private val backTimeRunnable = object : Runnable {
        override fun run() {
            if (backTimeCount == 0) {
                rel_back_time.visibility = View.GONE
                backTimeCount = 5
                backTimeHandler.removeCallbacks(this)
                onShowVideo(videoDetailInfoBean!!)
            } else {
                backTimeCount--
                tv_back_time.text = backTimeCount.toString()
                backTimeHandler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Result of share(); the share text and URL are joined with no separator and placed on the
     * clipboard as one plain-text clip.
     */
    override fun onShareInfoSuccess(bean: ShareInfoBean) {
        shareInfoBean = bean
        if (null != shareInfoBean) {
            val cm =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.primaryClip = ClipData.newPlainText("Label", shareInfoBean?.share_content + shareInfoBean?.share_url)
            showToast("复制成功")
        }
    }

    /**
     * A posted comment does not change the list locally; the full list is fetched again and shown
     * through onGetCommentListSuccess.
     */
    override fun onCommentSuccess(msg: String) {
        showToast(msg)
        mPresenter.getCommentList(videoId)
    }

    /**
     * Replaces the whole list each time and shows tv_nodata only when the server returned no
     * comments.
     */
    override fun onGetCommentListSuccess(list: MutableList<CommentBean>) {
        commentList.clear()
        commentList.addAll(list)
        commentAdapter.setNewData(commentList)
        if (commentList.isEmpty()) {
            tv_nodata.visibility = View.VISIBLE
        } else {
            tv_nodata.visibility = View.GONE
        }
    }

    /**
     * Keeps the adapter that asked and downloads the episode at position in selectionsNumList; the
     * other parameters do not affect the download.
     */
    override fun OnDownLoadDateSelected(
        position: Int,
        defintion: Int,
        image: ImageView,
        tvnumber: TextView,
        numAdapter: SelectionsDateAdapter
    ) {
        this.downloadDateAdapter = numAdapter
        downLoadVideo(position, selectionsNumList[position])
    }

    override fun OnDownLoadDateDialogStatus(image: ImageView, position: Int) {
        checkDownLoadStatus(image, position)
    }

    override fun goDateOffCache() {
        go2OffCache()
    }

    /**
     * toTvDialog is built once in initView and anchored at view_point like the other fullscreen
     * popups.
     */
    override fun toTvPlay() {
        XPopup.get(this)
            .asCustom(toTvDialog)
            .atView(view_point)
            .show()
    }

    override fun DownLoadDateFullScreenDialogOffCache() {
        go2OffCache()
    }

    override fun shareFullScreen() {
        share()
    }

    /**
     * Fullscreen date and number dialogs pass an index into selectionsNumList; movie and plain
     * download buttons call downLoadVideo(0) and so fetch the current playUrlBean.
     */
    override fun OnDownLoadDateFullScreenDialogSelected(position: Int, defintion: Int, image: ImageView, tvnumber: TextView) {
        downLoadVideo(position, selectionsNumList[position])
    }

    override fun OnDownLoadMovieFullScreenSelected(defintion: Int, tvnumber: TextView) {
        downLoadVideo(0)
    }

    override fun onMovieFullScreen2CacheActivity() {
        go2OffCache()
    }

    override fun DownLoadFullScreenDialogOffCache() {
        go2OffCache()
    }

    override fun OnDownLoadFullScreenDialogSelected(position: Int, defintion: Int, image: ImageView, tvnumber: TextView) {
        downLoadVideo(position, selectionsNumList[position])
    }

    /**
     * Remembers the fullscreen icon so onCollectSuccess can update it together with image_collect.
     */
    override fun videoCollect(view: ImageView) {
        this.collectViewFullScreen = view
        mPresenter.collectOrCancleVideo(videoId)
    }

    override fun downLoadFullScreen() {
        downLoadVideo(0)
    }

    /**
     * Stores the speed for later reapplication, keeps the more dialog's display in step, and
     * applies it to the player right away.
     */
    override fun speedPlay(speed: Float) {
        videoSpeed = speed
        moredialog.nowSpeed = speed
        videoplayer.setSpeed(speed, true)
    }

    /**
     * The TV dialog gets the URL now playing and the more dialog the current collect and local
     * flags, because both dialogs outlive any single video.
     */
    override fun onFullScreenMore() {
        if (null != toTvDialog) {
            toTvDialog!!.videoUrl = videoplayer.playingUrl
        }
        moredialog.isCollect = isCollected
        moredialog.isPlayLocal = isLocalPath
        XPopup.get(this)
            .asCustom(moredialog)
            .atView(view_point)
            .show()
    }

    /**
     * Builds a new dialog from the current sources and selection each time; video_source is
     * dereferenced with !!, so this needs loaded video info.
     */
    override fun onMoreSources() {
        moreSourcesFullScreenDialog = MoreSourcesFullScreenDialog(this, videoDetailInfoBean?.video_source!!, selectedIncomId)
        moreSourcesFullScreenDialog?.delegate = this
        XPopup.get(this)
            .asCustom(moreSourcesFullScreenDialog)
            .atView(view_point)
            .show()
    }

    /**
     * Choosing the source already in use does nothing, so the player is not rebuilt needlessly.
     */
    override fun onMoreSourcesItemSelected(bean: VideoIncomingBean) {
        if (bean.source_id != selectedIncomId) {
            otherSources(bean)
        }
    }


    override fun onMovie2CacheActivity() {
        go2OffCache()
    }

    override fun goOffCache() {
        go2OffCache()
    }

    /**
     * Every off-cache delegate method in this class calls this one.
     */
    fun go2OffCache() {
        gotoActivity(OffCacheActivity::class.java)
    }

    override fun OnDownLoadMovieSelected(defintion: Int, tvnumber: TextView) {
        downLoadVideo(0)
    }

    override fun OnDownLoadDialogStatus(image: ImageView, position: Int) {
        checkDownLoadStatus(image, position)
    }

    override fun OnDateAdapterSelected(image: ImageView, position: Int) {
        checkDownLoadStatus(image, position)
    }

    override fun onDownLoadStatus(image: ImageView, position: Int) {
        checkDownLoadStatus(image, position)
    }

    fun getDownLoadInfo(): String? {
        var hasTask = false
        var url = ""
        if (Aria.download(this).taskExists(playUrlBean?.download_url)) {
            hasTask = true
            url = playUrlBean?.download_url!!
        }

        if (hasTask) {
            val downloadEntity = Aria.download(this).getFirstDownloadEntity(url)
            if (downloadEntity.state == IEntity.STATE_COMPLETE) {
                val downloadPath = downloadEntity.filePath
                val file = File(downloadPath)
                if (file.exists()) {
                    return "file:///$downloadPath"
                }
            }
        }
        return null
    }

    /**
     * Sets the download badge for the episode at position: hidden when Aria has no task or entity
     * for its download_url, the finished icon when complete, and the red icon for any other state.
     */
    fun checkDownLoadStatus(image: ImageView, position: Int) {
        var hasTask = false
        var url = ""
        if (Aria.download(this).taskExists(selectionsNumList.get(position).download_url)) {
            hasTask = true
            url = selectionsNumList.get(position).download_url
        }
        if (!hasTask) {
            image.visibility = View.GONE
        } else {
            val downloadEntity = Aria.download(this).getFirstDownloadEntity(url)
            if (downloadEntity == null) {
                image.visibility = View.GONE
            } else {
                if (downloadEntity.state == IEntity.STATE_COMPLETE) {
                    image.setImageResource(R.mipmap.download_finish)
                    image.visibility = View.VISIBLE
                } else {
                    image.visibility = View.VISIBLE
                    image.setImageResource(R.mipmap.download_red)
                }
            }
        }
    }

    /**
     * The inline episode dialog; the entry at position is downloaded, while the adapter and views
     * passed in are not used here.
     */
    override fun OnDownLoadSelected(
        position: Int,
        defintion: Int,
        adapter: DownloadAdapter,
        image: ImageView,
        tvnumber: TextView
    ) {
        downLoadVideo(position, selectionsNumList[position])
    }

    /**
     * playUrlBean is the entry to fetch: the episode dialogs pass the chosen one, other callers
     * the one playing. Null (no video info yet) or an empty download_url shows 无下载源. The Aria
     * task is keyed by playUrlBean.download_url; position is only stored in downLoadPosition. An
     * existing task is reported as finished (state 1) or queued instead of being started again.
     */
    fun downLoadVideo(position: Int, playUrlBean: PlayUrlBean? = this.playUrlBean) {

        // Covers both a null entry (info not loaded, or no matching source) and an entry with an
        // empty download_url.
        if (playUrlBean?.download_url.isNullOrEmpty()) {
            showToast("无下载源")
            return
        }
        var isDownLoaded = false
        var url = ""
        if (Aria.download(this).taskExists(playUrlBean?.download_url)) {
            isDownLoaded = true
            url = playUrlBean?.download_url!!
        }

        // For a title "Ep", the cover becomes downloadFilePath + "/Ep.jpg" and the video
        // downloadFilePath + "/Ep.mp4". noNetWorkPlay later finds the cover by swapping the
        // video's extension for .jpg.
        val thumbfilename = "/" + videoDetailInfoBean?.video_title + ".jpg"

        downLoadPosition = position
        if (!isDownLoaded) {

            downLoadUrl = playUrlBean?.download_url!!
            if (downLoadUrl.length > 0) {
                val filename = "/" + videoDetailInfoBean?.video_title + ".mp4"
                // Both targets must resolve inside the cache root; a title whose slashes or ".."
                // segments would place either file elsewhere stops the download here.
                if (!isInsideCacheFolder(File(downloadFilePath + filename))
                    || !isInsideCacheFolder(File(downloadFilePath + thumbfilename))) {
                    showToast("视频下载失败")
                    return
                }
                val allentity = Aria.download(this).allNotCompleteTask
                // The video task starts before the cover; the cover is fetched only if its file
                // does not exist yet.
                ariaDownLoad(filename, thumbfilename)
                downloadVideoThumb(thumbfilename)

                showToast("视频开始下载")
            } else {
                showToast("无下载源")
            }
        } else {
            // The task key is the download_url, so the same entry chosen again only reports its
            // state.
            val downloadEntity = Aria.download(this).getFirstDownloadEntity(url)
            if (downloadEntity.state == IEntity.STATE_COMPLETE) {
                showToast("该视频已经下载完成")
            } else {
                showToast("该视频已经在缓存列表中")
            }
        }

    }

    /**
     * canonicalPath resolves ".." and links before comparing, and the trailing separator stops a
     * sibling folder from matching. For example, with root "/a/cache", "/a/cachex/v.mp4" fails
     * while "/a/cache/Ep/Ep.mp4" passes. canonicalPath can throw IOException.
     */
    private fun isInsideCacheFolder(target: File): Boolean {
        val basePath = File(UrlUtils.CATCH_VIDEO_PATH).canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return target.canonicalPath.startsWith(prefix)
    }

    fun ariaDownLoad(filename: String, thumbname: String) {
        if (!isInsideCacheFolder(File(downloadFilePath + filename))) {
            return
        }
        // ".m3u8" URLs go to m3u8DownLoad; only direct files get an Aria task.
        if (!downLoadUrl.endsWith(".m3u8")) {
            // The extend field is "video_id,video_img"; saveDownLoadInfo2DataBase reads the id
            // back from it when the task completes, independent of which video is on screen then.
            Aria.download(this)
                .load(downLoadUrl)     //读取下载地址
                .setFilePath(downloadFilePath + filename) //设置文件保存的完整路径
                .setExtendField(videoDetailInfoBean?.video_id.toString() + "," + videoDetailInfoBean?.video_img)
                .create()   //启动下载
        } else {
            // The m3u8 branch saves into downloadFilePath under a name taken from the URL, not
            // under filename.
            m3u8DownLoad(downLoadUrl, thumbname)
        }
    }

    /**
     * Fetches the cover as a separate Aria task; taskComplete records only names ending in .mp4,
     * so this task never creates a finished-download row.
     */
    fun downloadVideoThumb(filename: String) {
        val file = File(downloadFilePath + filename)
        if (!isInsideCacheFolder(file)) {
            return
        }
        if (!file.exists()) {
            Aria.download(this)
                .load(videoDetailInfoBean?.video_img!!)
                .setFilePath(downloadFilePath + filename)
                .create()
        }
    }

    /**
     * These three M3U8 peer callbacks only log the peer's path and index.
     */
    @M3U8.onPeerStart
    fun onM3U8Start(m3u8Url: String, peerPath: String, peerIndex: Int) {
        Log.e("aria", "onM3U8Start ==>m3u8Url " + m3u8Url + ", peer start, path: " + peerPath + ", index: " + peerIndex)
    }

    @M3U8.onPeerFail
    fun onM3u8Fail(m3u8Url: String, peerPath: String, peerIndex: Int) {
        Log.e("aria", "onM3u8Fail ==>m3u8Url " + m3u8Url + ", peer start, path: " + peerPath + ", index: " + peerIndex)
    }

    @M3U8.onPeerComplete
    fun onM3u8Complete(m3u8Url: String, peerPath: String, peerIndex: Int) {
        Log.e("aria", "onM3u8Complete ==>m3u8Url " + m3u8Url + ", peer start, path: " + peerPath + ", index: " + peerIndex)
    }

    /**
     * 任务开始
     */
    @Download.onTaskStart
    fun taskStart(task: DownloadTask) {
        Log.e("aria", "ariaDownLoad start")
    }

    @Download.onTaskRunning
    fun taskRunning(task: DownloadTask) {
        // Logs progress only; the database is written by taskComplete for Aria tasks.
        Log.e("aria", " p:" + task.percent + " speed:" + task.convertSpeed + " length:" + task.speed)
    }

    /**
     * 下载完成时，mp4文件的信息保存到本地数据库
     */
    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {

        Log.e("tenda", "taskname:" + task.taskName)
        // Cover images finish through the same callback, so only .mp4 tasks are saved.
        if (task.taskName.endsWith(".mp4")) {
            saveDownLoadInfo2DataBase(task)
        }
    }

    /**
     * M3u8下载，下载ts流文件
     *
     * @param url 地址
     */
    fun m3u8DownLoad(url: String, thumbname: String) {
        // The task name is the last URL segment without its extension, so ".../x/index.m3u8" gives
        // "index".
        val name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."))
        val m3U8DownloadTask = M3U8DownloadTask(name)
        m3U8DownloadTask.setSaveFilePath(downloadFilePath)
        // Progress goes to the downloading table keyed by the playlist URL. The first callback
        // inserts the row, onDownloading then stores the segment total, onProgress stores the
        // current length, and onSuccess deletes the row.
        m3U8DownloadTask.download(url, object : OnDownloadListener {
            override fun onSuccess() {
                Log.e("tenda", "onSuccess")
                deleteDownLoadingData(url)
            }

            override fun onDownloading(itemFileSize: Long, totalTs: Int, curTs: Int) {
                Log.e("tenda", "onDownloading itemFileSize:" + itemFileSize + " totalTs:" + totalTs + " curTs:" + curTs)
                saveDownLoadingInfo(url, "m3u8", totalTs.toString(), "0", thumbname)
            }

            override fun onStart() {

            }

            override fun onProgress(curLength: Long) {
                Log.e("tenda", "onProgress curLength:" + curLength)
                // The empty size string tells saveDownLoadingInfo to keep the segment total
                // already stored.
                saveDownLoadingInfo(url, "m3u8", "", curLength.toString(), thumbname)
            }

            override fun onError(errorMsg: Throwable?) {

            }
        })
    }

    /**
     * Keyed by url. A missing row is inserted with status running and no sizes, even when sizes
     * are passed on that call; an existing row gets currentsize every time and videosize only when
     * non-empty.
     */
    fun saveDownLoadingInfo(url: String, type: String, videosize: String, currentsize: String, thumbname: String) {
        val downLoadingBean = queryDownLoadingByUrl(url)
        if (downLoadingBean == null) {
            val bean = DbDownLoadingBean()
            // video_id must parse as an Int, and the info must be loaded, or this line throws.
            bean.videoid = videoDetailInfoBean?.video_id!!.toInt()
            bean.videoname = videoDetailInfoBean?.video_title
            bean.url = url
            bean.type = type
            bean.imagepaht = thumbname
            bean.videostatus = IEntity.STATE_RUNNING
            daoSession?.insert(bean)
        } else {
            if (videosize.length > 0) {
                downLoadingBean.videosize = videosize
            }
            downLoadingBean.currentsize = currentsize
            daoSession?.update(downLoadingBean)
        }
    }

    /**
     * Returns the first row with this url, or null; the !! requires daoSession, which initDB sets
     * in initView.
     */
    fun queryDownLoadingByUrl(url: String): DbDownLoadingBean? {
        val datas = daoSession?.dbDownLoadingBeanDao?.queryBuilder()?.where(DbDownLoadingBeanDao.Properties.Url.eq(url))?.list()!!

        return if (datas.isNotEmpty()) {
            datas.get(0)
        } else {
            null
        }
    }

    /**
     * Only the first row matching url is deleted.
     */
    fun deleteDownLoadingData(url: String) {
        val datas = daoSession?.dbDownLoadingBeanDao?.queryBuilder()?.where(DbDownLoadingBeanDao.Properties.Url.eq(url))?.list()!!

        if (datas.isNotEmpty()) {
            daoSession?.delete(datas.get(0))
        }
    }

    /**
     * 下载成功保存视频信息到本地数据库
     */
    fun saveDownLoadInfo2DataBase(task: DownloadTask) {
        // videoid comes from the task's extend field ("id,cover", set in ariaDownLoad), so a task that
        // completes while a local file or another video is shown is recorded under its own id. At
        // most one completed row is kept per videoid; a later completion for the same id is not
        // inserted.
        var bean = DbDownLoadOverBean()
        bean.url = task.key
        bean.videoid = (Aria.download(this).load(task.entity.id).extendField ?: return).split(",")[0].toInt()
        bean.videoname = task.taskName
        bean.filepath = task.filePath
        bean.videosize = task.fileSize.toString()
        // Completion time in epoch milliseconds, stored as a string.
        bean.cachetime = System.currentTimeMillis().toString()

        var overdata = queryOverData(bean.videoid.toString())
        if (overdata == null) {
            daoSession?.insert(bean)
        }
    }

    /**
     * Looks up a finished download by video id; setNoNetWorkData and saveDownLoadInfo2DataBase
     * both rely on it returning the first match or null.
     */
    fun queryOverData(id: String): DbDownLoadOverBean? {
        val datas = daoSession?.dbDownLoadOverBeanDao?.queryBuilder()?.where(DbDownLoadOverBeanDao.Properties.Videoid.eq(id))?.list()!!

        return if (datas.isNotEmpty()) {
            datas.get(0)
        } else {
            null
        }
    }

    /**
     * The server reply is not inspected; a success flips the local flag and swaps both the inline
     * and the remembered fullscreen icons.
     */
    override fun onCollectSuccess(msg: String) {
        if (isCollected) {
            isCollected = false
            image_collect.setImageResource(R.mipmap.bofang_btn_shouc_n)
            collectViewFullScreen?.setImageResource(R.mipmap.play_icon_collection_n_w)
        } else {
            isCollected = true
            image_collect.setImageResource(R.mipmap.bofang_btn_shouc_s)
            collectViewFullScreen?.setImageResource(R.mipmap.bofang_btn_shouc_s_w)
        }
        showToast(msg)
    }

    override fun OnSelectComingChange(bean: VideoIncomingBean) {
        otherSources(bean)
    }


    /**
     * Switches to the first play entry whose video_sources equals the chosen source_id; if none
     * matches, playUrlBean keeps its previous entry.
     */
    fun otherSources(bean: VideoIncomingBean) {
        isChangeSource = true
        for (i in 0 until videoDetailInfoBean?.video_palyurl!!.size) {
            if (videoDetailInfoBean?.video_palyurl!!.get(i).video_sources == bean.source_id) {
                playUrlBean = videoDetailInfoBean?.video_palyurl!!.get(i)
                break
            }
        }
        selectedIncomId = bean.source_id
        playLineAdapter?.sourceId = selectedIncomId
        playLineAdapter?.notifyDataSetChanged()
        // The position is kept in whole seconds, for example 125400 ms becomes "125". setPlayVideo
        // then seeks to 125 * 1000 ms, and isChangeSource suppresses the resume toast.
        val seekTime = videoplayer.currentPlayer.currentPositionWhenPlaying / 1000
        currentTime = seekTime.toString()
        // Release first, then rebuild the player from the new playUrlBean. setDetailData builds
        // and starts the normal player, so fullscreen is left first and entered again after.
        val isFullscreen = GSYVideoManager.backFromWindowFull(this)
        destoryVideo()
        setDetailData()
        if (isFullscreen) {
            videoplayer.fullscreenButton.performClick()
        }
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     * Both buttons close this screen; the confirm button first opens MyGiftActivity.
     */
    override fun onNumError(msg: String) {
        XPopup.get(this).asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?",
            {
                startActivity<MyGiftActivity>()
                finish()
            }, {
                finish()
            })
            .show()
    }

    /**
     * A failed info request is fatal for this screen: the message is shown and the activity
     * closes.
     */
    override fun onError(msg: String) {
        showToast(msg)
        finish()
    }

    override fun onRecommendList(list: MutableList<VideoBean>) {
        recommendVideoList.clear()
        recommendVideoList.addAll(list)
        recommendAdapter?.setNewData(recommendVideoList)
    }

    /**
     * setContent fills the labels at once; playback waits for the ad countdown when ad_img is set,
     * and otherwise starts right away.
     */
    override fun onVideoInfoSuccess(bean: VideoDetailInfoBean) {
        videoDetailInfoBean = bean
        setContent()
        if (!TextUtils.isEmpty(bean.ad_img)) {
            rel_back_time.visibility = View.VISIBLE
            ImageLoader.loadImage(this, image_back_time_ad, bean.ad_img)
            image_back_time_ad.setOnClickListener {
                if (!TextUtils.isEmpty(bean.ad_url)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse(bean.ad_url)
                    intent.data = content_url
                    startActivity(intent)
                }
            }
            backTimeHandler.postDelayed(backTimeRunnable, 1000)
        } else {
            rel_back_time.visibility = View.GONE
            onShowVideo(bean)
        }

    }

    /**
     * Order matters: setTvData picks playUrlBean before setDetailData builds the player from it.
     * The download folder is prepared afterwards because only downloads use it.
     */
    fun onShowVideo(bean: VideoDetailInfoBean) {
        cateId = bean.cateid_1

        setTvData(bean)

        selectionsNumList.clear()
        selectionsNumList.addAll(bean.video_palyurl)

        setDetailData()

        // The folder is named after the title, and mkdirs runs only when the resolved folder lies
        // inside the cache root.
        val filepath = UrlUtils.CATCH_VIDEO_PATH + "/" + videoDetailInfoBean?.video_title
        var file = File(filepath)
        if (isInsideCacheFolder(file)) {
            if (!file.exists()) {
                file.mkdirs()
            }
            downloadFilePath = file.absolutePath
        } else {
            downloadFilePath = ""
        }

        // A new movie download dialog is created for each shown video and reports back through
        // this activity's delegate methods.
        downloadMovieDialog = DownLoadMovieDialog(this)
        downloadMovieDialog?.delegate = this
    }

    /**
     * video_source is dereferenced with !!, so this needs the info set by onVideoInfoSuccess. Each
     * label below is hidden when its value is null or empty.
     */
    fun setContent() {
        if (!videoDetailInfoBean?.video_source!!.isEmpty()) {
            recyclerView_line.visibility = View.VISIBLE
            playLineAdapter?.sourceId = selectedIncomId
            playLineAdapter?.setNewData(videoDetailInfoBean?.video_source)
        } else {
            recyclerView_line.visibility = View.GONE
        }

        tv_title.text = videoDetailInfoBean?.video_title


        if (videoDetailInfoBean?.score != null && videoDetailInfoBean?.score!!.length > 0) {
            tv_score_num.text = videoDetailInfoBean?.score + "分"
            tv_score_num.visibility = View.VISIBLE
        } else {
            tv_score_num.visibility = View.GONE
        }
        if (videoDetailInfoBean?.region != null && videoDetailInfoBean?.region!!.length > 0) {
            tv_address.text = "·" + videoDetailInfoBean?.region
            tv_address.visibility = View.VISIBLE
        } else {
            tv_address.visibility = View.GONE
        }

        if (videoDetailInfoBean?.year != null && videoDetailInfoBean?.year!!.length > 0) {
            tv_year.text = "·" + videoDetailInfoBean?.year + "年"
            tv_year.visibility = View.VISIBLE
        } else {
            tv_year.visibility = View.GONE
        }

        if (videoDetailInfoBean?.type != null && videoDetailInfoBean?.type!!.length > 0) {
            tv_type.text = "·" + videoDetailInfoBean?.type
            tv_type.visibility = View.VISIBLE
        } else {
            tv_type.visibility = View.GONE
        }

        tv_play_num.text = videoDetailInfoBean?.clicks.toString() + "次"
        tv_release_time.text = videoDetailInfoBean?.add_time
        // Only 0 and 1 change the collect state; any other value leaves the previous flag and icon
        // unchanged.
        val collect = videoDetailInfoBean?.is_collect?.toInt()
        if (collect == 0) {
            isCollected = false
            image_collect.setImageResource(R.mipmap.bofang_btn_shouc_n)
        } else if (collect == 1) {
            isCollected = true
            image_collect.setImageResource(R.mipmap.bofang_btn_shouc_s)
        }
        if (null != videoDetailInfoBean?.banner) {
            image_ad.visibility = View.VISIBLE
            ImageLoader.loadImage(this, image_ad, videoDetailInfoBean?.banner!!.ad_img)
            // The banner opens ad_url in a browser through ACTION_VIEW if one is set; otherwise an
            // ad_video id opens another VideoActivity with that id as its "id" extra.
            image_ad.setOnClickListener {
                if (!TextUtils.isEmpty(videoDetailInfoBean?.banner!!.ad_url)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse(videoDetailInfoBean?.banner!!.ad_url)
                    intent.data = content_url
                    startActivity(intent)
                } else if (!TextUtils.isEmpty(videoDetailInfoBean?.banner!!.activity_id)) {
                } else if (!TextUtils.isEmpty(videoDetailInfoBean?.banner!!.ad_video)) {
                    val intent = Intent(this, VideoActivity::class.java)
                    intent.putExtra("id", videoDetailInfoBean?.banner!!.ad_video)
                    startActivity(intent)
                }
            }
        } else {
            image_ad.visibility = View.GONE
        }
    }

    /**
     * A local file plays the first entry. With no sources, the first entry is used when one
     * exists. Otherwise the first entry matching the first source is used, and that source becomes
     * selected even if no entry matches it.
     */
    fun setTvData(bean: VideoDetailInfoBean) {
        if (isLocalPath) {
            playUrlBean = bean.video_palyurl.get(0)
        } else {
            if (bean.video_source.isEmpty()) {
                if (!bean.video_palyurl.isEmpty()) {
                    playUrlBean = bean.video_palyurl.get(0)
                }
            } else {
                for (i in 0 until bean.video_palyurl.size) {
                    if (bean.video_palyurl.get(i).video_sources == bean.video_source.get(0).source_id) {
                        playUrlBean = bean.video_palyurl.get(i)
                        break
                    }
                }
                selectedIncomId = bean.video_source.get(0).source_id
            }
        }
    }

    @SuppressLint("ServiceCast")
    fun share() {
        mPresenter.getShareInfo()
    }

    /**
     * Rebuilds the current player from the stream URL of playUrlBean, not from a local file. The
     * position captured in milliseconds is reapplied only after a source switch.
     */
    fun playNext() {
        var currentTimePaly = 0L
        val video = videoplayer.currentPlayer as SampleVideo
        currentTimePaly = video.currentPositionWhenPlaying.toLong()

        val mUrlList = java.util.ArrayList<SwitchVideoModel>()

        GSYVideoManager.releaseAllVideos()
        thumbFullScreenPath =
            ImageUrlUtils.formatImageUrl(videoDetailInfoBean?.video_img)
        thumbPath = ImageUrlUtils.formatImageUrl(videoDetailInfoBean?.video_img)
        val videoUrlHigh = playUrlBean?.paly_url!!
        video.setPlayingLocal(isLocalPath)
        if (videoUrlHigh.isNotEmpty()) {
            val gsyVideoModel = SwitchVideoModel("高清", videoUrlHigh)
            gsyVideoModel.isChecked = false
            mUrlList.add(gsyVideoModel)
        }
        video.setUp(mUrlList, true, videoDetailInfoBean?.video_title)
        if (isChangeSource) {
            video.setSeekOnStart(currentTimePaly)
            isChangeSource = false
        }
        video.startPlayLogic()
    }

    /**
     * A finished local download takes priority over the stream URL and switches isLocalPath on;
     * without one it is switched off. With no URL at all, only the thumbnail is shown and the
     * play icon is hidden.
     */
    fun setDetailData() {
        var videoUrlHigh = ""
        val mUrlList = java.util.ArrayList<SwitchVideoModel>()
        thumbFullScreenPath =
            ImageUrlUtils.formatImageUrl(videoDetailInfoBean?.video_img)
        thumbPath = ImageUrlUtils.formatImageUrl(videoDetailInfoBean?.video_img)
        // The stream URL is the default; the local file check below overrides it.
        if (playUrlBean != null) {
            videoUrlHigh = playUrlBean?.paly_url!!
        }
        if (getDownLoadInfo() != null) {
            videoUrlHigh = getDownLoadInfo()!!
            isLocalPath = true
        } else {
            isLocalPath = false
        }
        videoplayer.setPlayingLocal(isLocalPath)
        if (videoUrlHigh.isNotEmpty()) {
            val gsyVideoModel = SwitchVideoModel("高清", videoUrlHigh)
            gsyVideoModel.isChecked = false
            mUrlList.add(gsyVideoModel)
            // The player gets the category, this activity as delegate and the fullscreen icon
            // before setUp loads the single "高清" entry.
            videoplayer.setmCateId(cateId.toInt())
            videoplayer.sampleVideoDelegate = this
            videoplayer.setEnLargeImage(R.mipmap.bofang_btn_quanp)
            videoplayer.setUp(mUrlList, true, videoDetailInfoBean?.video_title)
            setPlayVideo(videoUrlHigh, videoDetailInfoBean?.video_title.toString())
        } else {
            ImageLoader.loadImage(this, image_thumb, thumbPath)
            image_play.visibility = View.GONE
            showToast("视频播放失败")
        }
    }


    /**
     * currentTime wins over the server history. Both are whole seconds, for example "90" seeks to
     * 90000 ms. When the history is used, its duration is also copied into currentTime.
     */
    fun setPlayVideo(playUrl: String, title: String) {
        val timeStamp = currentTime
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (timeStamp != null && timeStamp.length > 0) {
            videoplayer.setSeekOnStart(timeStamp.toLong() * 1000)
            if (!isChangeSource) {
                videoplayer.showTimeToast()
            }
            isChangeSource = false
        } else {
            if (videoDetailInfoBean?.history != null) {
                val duration = videoDetailInfoBean?.history?.duration
                if (duration != null && duration.length > 0) {
                    currentTime = duration
                    videoplayer.setSeekOnStart(duration.toLong() * 1000)
                    videoplayer.showTimeToast()
                }
            }
        }

        ImageLoader.loadImage(this, imageView, thumbPath)
        videoplayer.setmImageThumbPath(thumbFullScreenPath)

        // A fresh OrientationUtils is bound to the player each time playback is set up; it is
        // disabled so the device's rotation does not switch modes.
        orientationUtils = OrientationUtils(this, videoplayer)
        orientationUtils?.isEnable = false

        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.setThumbImageView(imageView)
            .setRotateViewAuto(false)
            .setIsTouchWiget(true)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setAutoFullWithSize(true)
            .setNeedLockFull(true)
            .setUrl(playUrl)
            .setCacheWithPlay(false)
            .setVideoTitle(title)
            .setNeedShowWifiTip(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {

                override fun onStartPrepared(url: String?, vararg objects: Any) {
                    super.onStartPrepared(url, *objects)
                    Log.e("tenda", "onStartPrepared")
                }

                override fun onPlayError(url: String?, vararg objects: Any) {
                    super.onPlayError(url, *objects)
                    Log.e("tenda", "onPlayError")
                    showToast("视频播放失败")
                }

                override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any) {
                    super.onTouchScreenSeekPosition(url, *objects)
                    val seekTime = videoplayer.currentPlayer.currentPositionWhenPlaying / 1000
                    toTvDialog?.toPlayVideoSeekPosition(seekTime)
                }

                // At the end of playback the cover is shown again and all players are released.
                override fun onAutoComplete(url: String?, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)
                    val video = objects[1] as SampleVideo
                    video.setImageStartShow(true)
                    video.showFullScreenThumbImage()
                    GSYVideoManager.releaseAllVideos()
                    Log.e("tenda", "onAutoComplete")
                }

                override fun onClickStopFullscreen(url: String?, vararg objects: Any) {
                    super.onClickStopFullscreen(url, *objects)
                    val surfaceView = objects[1] as SampleVideo
                    surfaceView.setImageStartShow(true)
                    toTvDialog?.toPlayVideoPause()
                }

                override fun onClickStop(url: String?, vararg objects: Any) {
                    super.onClickStop(url, *objects)
                    videoplayer.setImageStartShow(true)
                    toTvDialog?.toPlayVideoPause()
                }


                override fun onClickStartIcon(url: String?, vararg objects: Any) {
                    super.onClickStartIcon(url, *objects)
                    videoplayer.setImageStartShow(false)
                }

                override fun onClickResume(url: String?, vararg objects: Any) {
                    super.onClickResume(url, *objects)
                    videoplayer.setImageStartShow(false)
                    toTvDialog?.toPlayVideoResume()
                }

                override fun onClickResumeFullscreen(url: String?, vararg objects: Any) {
                    super.onClickResumeFullscreen(url, *objects)
                    (objects[1] as SampleVideo).setImageStartShow(false)
                    toTvDialog?.toPlayVideoResume()
                }

                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)

                    videoplayer.showFullScreenButton()

                    Log.e("tenda", "onPrepared")
                }

                // Playback opened from the off-cache list started in fullscreen, so leaving
                // fullscreen closes the activity; otherwise portrait is restored and the stored
                // speed is applied again.
                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    //先返回正常状态
                    if (isOffCache) {
                        finish()
                    } else {
                        val video = objects[1] as SampleVideo
                        orientationUtils?.backToProtVideo()
                        videoplayer.setSpeed(videoSpeed, true)
                        if (video.currentState != GSYVideoView.CURRENT_STATE_ERROR) {
                            video.currentState
                        }
                    }
                }

                override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    speedPlay(videoSpeed)
                }

                override fun onClickSeekbar(url: String?, vararg objects: Any) {
                    super.onClickSeekbar(url, *objects)
                    val bar = videoplayer.progressBar
                    // progress is a percentage of the duration in ms, for example 50 of 600000 ms
                    // gives 300000 ms, sent to the TV as 300 seconds.
                    val time: Long = (bar.progress * GSYVideoManager.instance().duration / 100)
                    toTvDialog?.toPlayVideoSeekPosition(time.toInt() / 1000)
                }

                override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any) {
                    super.onClickSeekbarFullscreen(url, *objects)
                    val bar = (objects[1] as SampleVideo).progressBar
                    val time: Long = (bar.progress * GSYVideoManager.instance().duration / 100)
                    toTvDialog?.toPlayVideoSeekPosition(time.toInt() / 1000)
                }
            })
            .build(videoplayer)

        // Replaces the player's own fullscreen handling: rotate first, then open the window
        // fullscreen.
        videoplayer.fullscreenButton.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoplayer.startWindowFullscreen(this, true, true)
        }

        // Playback starts automatically once options are built; off-cache playback also goes
        // straight to fullscreen.
        videoplayer.startButton.performClick()
        if (isOffCache) {
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoplayer.startWindowFullscreen(this, true, true)
        }
    }

    /**
     * The first tap starts the one-second runnable, and each later tap within that window raises
     * clickCount.
     */
    override fun initData() {
        ll_category.setOnClickListener {
            if (!isStart) {
                isStart = true
                handler.postDelayed(runnable, 1000)
            } else {
                clickCount++
            }
        }
    }

    /**
     * Download badges are refreshed on every return to this screen. Playback resumes only when
     * onPause saw it playing.
     */
    override fun onResume() {
        super.onResume()
        downloadAdapter?.notifyDataSetChanged()
        dialogFullScreen?.notifydata()
        if (isPlaying) {
            videoplayer.setImageStartShow(false)
            GSYVideoManager.onResume(true)
        }
    }

    /**
     * Records whether the video was playing before pausing, and shows the cover over the paused
     * frame.
     */
    override fun onPause() {
        super.onPause()
        isPlaying = videoplayer.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING
        GSYVideoManager.onPause()
        videoplayer.setImageStartShow(true)
    }

    /**
     * While fullscreen, back only returns to the normal player; history is recorded only when the
     * activity itself is left.
     */
    override fun onBackPressed() {

        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        if (!isCanNotPlay) {
            createHistory()
        }
        super.onBackPressed()
    }

    /**
     * History is saved only after more than one second of playback, for example 1500 ms gives 1
     * and saves nothing. The server copy is sent only when connected; the local copy is always
     * written. The TV link is dropped in every case.
     */
    fun createHistory() {
        val seekTime = videoplayer.currentPlayer.currentPositionWhenPlaying / 1000
        if (seekTime > 1) {
            if (NetworkUtils.isConnected()) {
                mPresenter.createHistory(videoId, "", seekTime.toString())
            }
            saveDbData(seekTime.toString())
        }
        toTvDialog?.disConnectTv()
    }

    /**
     * Keeps a single look row for the whole app: any existing rows are deleted before this video's
     * row is inserted. videoId must parse as an Int.
     */
    fun saveDbData(time: String) {
        val lookBean = queryLookData()
        if (lookBean != null) {
            daoSession?.deleteAll(DbLookBean::class.java)
        }
        val bean = DbLookBean()
        bean.videoid = videoId.toInt()
        if (videoDetailInfoBean != null) {
            bean.videoname = videoDetailInfoBean?.video_title
        } else {
            bean.videoname = videoTitle
        }
        bean.time = time
        daoSession?.insert(bean)
    }

    /**
     * Must run before any DAO query, since the query helpers dereference daoSession with !!.
     */
    fun initDB() {
        daoSession = App.instances.daoSession
    }

    /**
     * The countdown is cancelled so it cannot call onShowVideo after destruction. The static
     * reference is cleared only if no newer VideoActivity has replaced it, and the Aria and
     * broadcast registrations from initView are undone.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("tenda", "onDestroy")

        backTimeHandler.removeCallbacks(backTimeRunnable)
        if (videoActivityInstance == this) {
            videoActivityInstance = null
        }
        destoryVideo()
        Aria.download(this).unRegister()
        unregisterReceiver(innerReceiver)
    }

    /**
     * Releases the current player, the orientation listener and every GSY video; otherSources
     * relies on this before rebuilding.
     */
    fun destoryVideo() {
        videoplayer.currentPlayer.release()
        orientationUtils?.releaseListener()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Aria registration, the broadcast receiver and the TV dialog are set up before anything can
     * start a download or playback. The "id" extra must be present, because videoId is a non-null
     * String.
     */
    override fun initView() {
        videoActivityInstance = this
        mPresenter.attachView(this)

        StatusBarUtil.setDarkMode(this)

        initDB()

        Aria.download(this).register()
        initBroadcast()

        toTvDialog = ToTVPlayFullScreenDialog(this)
        toTvDialog?.delegate = this

        videoId = intent.getStringExtra("id")
        historyId = intent.getStringExtra("historyid")
        collectId = intent.getStringExtra("collectid")
        currentTime = intent.getStringExtra("time")

        localPath = intent.getStringExtra("path")

        isLocalPath = intent.getBooleanExtra("islocal", false)
        isOffCache = intent.getBooleanExtra("offcache", false)
        videoplayer.findViewById<ImageView>(R.id.back).setOnClickListener {
            createHistory()
            finish()
        }

        moredialog.delegate = this
        if (historyId == null) {
            historyId = ""
        }
        if (collectId == null) {
            collectId = ""
        }

        recommendAdapter = RecommendAdapter()
        // Three-column grid with vertical scrolling turned off.
        recommendRecyclerView?.layoutManager = object : GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recommendRecyclerView?.addItemDecoration(GridSpacingItemDecoration(3, 10, true))
        recommendRecyclerView.adapter = recommendAdapter
        recommendRecyclerView.clearFocus()
        recommendRecyclerView.setFocusable(false)
        // History for the current video is saved before switching. currentTime is cleared so the
        // new video resumes from its own server history, not from this position, and isLocalPath
        // so its sources are picked as for any online video.
        recommendAdapter?.setOnItemChildClickListener { adapter, view, position ->
            createHistory()
            currentTime = null
            isLocalPath = false
            videoId = recommendVideoList.get(position).video_id!!
            mPresenter.getVideoInfo(videoId, historyId!!, collectId!!)
            mPresenter.getRecommendVideoList(videoId)
            mPresenter.getCommentList(videoId)
        }


        // The description dialog opens only after video info has loaded; before that, the tap is
        // ignored.
        ll_desc.setOnClickListener {
            XPopup.get(this)
                .asCustom(DescDialog(this, videoDetailInfoBean ?: return@setOnClickListener))
                .show()
        }

        // Downloads the entry now playing.
        image_download.setOnClickListener {
            downLoadVideo(0)
        }

        recyclerView_line.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        playLineAdapter = PlayLineAdapter()
        playLineAdapter?.bindToRecyclerView(recyclerView_line)
        // A tap on a play line switches source unless it is the one already selected.
        playLineAdapter?.setOnItemClickListener { adapter, view, position: Int ->
            val incomBean = videoDetailInfoBean?.video_source!![position]

            if (incomBean.source_id != selectedIncomId) {
                otherSources(incomBean)
            }
        }


        commentRecyclerView.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        commentAdapter = CommentAdapter()
        commentAdapter.bindToRecyclerView(commentRecyclerView)
        image_collect.setOnClickListener {
            mPresenter.collectOrCancleVideo(videoId)
        }

        image_share.setOnClickListener {
            share()
        }

        tv_input.setOnClickListener {
            showCommentDialog()
        }

        tv_input_button.setOnClickListener {
            showCommentDialog()
        }

        image_back_not_play.setOnClickListener {
            finish()
        }
        image_back.setOnClickListener {
            finish()
        }
        // Off-cache launches never touch the network. Without a connection, the screen falls back
        // to a finished download, if one exists, and hides comments.
        if (isOffCache) {
            setNoNetWorkData()
        } else {
            if (NetworkUtils.isConnected()) {
                mPresenter.getVideoInfo(videoId, historyId!!, collectId!!)
                mPresenter.getRecommendVideoList(videoId)
                mPresenter.getCommentList(videoId)
                ll_no_network.visibility = View.GONE
                ll_comment.visibility = View.VISIBLE
            } else {
                setNoNetWorkData()
                ll_no_network.visibility = View.VISIBLE
                ll_comment.visibility = View.GONE
            }
        }
    }

    /**
     * Sent text goes to commentVideo, and its success reloads the list through onCommentSuccess.
     */
    fun showCommentDialog() {
        DialogComment(this, "写评论...", object : DialogComment.DialogCommentDelegate {
            override fun onSend(conent: String) {
                mPresenter.commentVideo(videoId, conent)
            }
        }).show()
    }

    /**
     * Plays only when a finished download row exists for videoId with a non-empty file path; a
     * saved look row for that id supplies the resume time.
     */
    fun setNoNetWorkData() {
        val cacheBean = queryOverData(videoId)
        if (cacheBean != null) {
            localPath = cacheBean.filepath
            val videoid = cacheBean.videoid
            if (localPath != null && localPath!!.length > 0) {
                val lookBean = queryLookData(videoid.toString())
                if (lookBean != null) {
                    currentTime = lookBean.time
                }
                noNetWorkPlay()
            }
        }
    }

    /**
     * Look row for one video id, or null.
     */
    fun queryLookData(id: String): DbLookBean? {
        val datas = daoSession?.dbLookBeanDao?.queryBuilder()?.where(DbLookBeanDao.Properties.Videoid.eq(id))?.list()!!

        return if (datas.isNotEmpty()) {
            datas.get(0)
        } else {
            null
        }
    }

    /**
     * Returns the single look row saveDbData keeps, whichever video it belongs to, or null.
     */
    fun queryLookData(): DbLookBean? {
        val datas = daoSession?.dbLookBeanDao?.queryBuilder()?.list()

        return if (datas != null && datas.isNotEmpty()) {
            datas.get(0)
        } else {
            null
        }
    }

    /**
     * For localPath "/c/Ep/Ep.mp4", the URL is "file:/c/Ep/Ep.mp4", the title "Ep" and the cover
     * "/c/Ep/Ep.jpg", matching the names downLoadVideo gives. Playback starts only if the video
     * file exists.
     */
    fun noNetWorkPlay() {
        val mUrlList = java.util.ArrayList<SwitchVideoModel>()
        val path = "file:" + localPath
        val startPos = path.lastIndexOf("/") + 1
        val endPos = path.lastIndexOf(".")
        val videoName = path.substring(startPos, endPos)
        videoTitle = videoName
        isLocalPath = true
        videoplayer.setPlayingLocal(isLocalPath)
        mUrlList.add(SwitchVideoModel("标清", path))

        videoplayer.setmCateId(2)
        val fileImage = localPath
        val num = fileImage!!.lastIndexOf(".")
        var fileUrl = fileImage.substring(0, num)
        videoplayer.sampleVideoDelegate = this
        videoplayer.setEnLargeImage(R.mipmap.bofang_btn_quanp)
        videoplayer.setUp(mUrlList, true, videoName)
        val localimage = File("$fileUrl.jpg")
        if (localimage.exists()) {
            thumbPath = localimage.absolutePath
            thumbFullScreenPath = localimage.absolutePath
        }
        val local = File(localPath)
        if (local.exists()) {
            setPlayVideo(path, videoName)
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and saves the watch position when the reason is the
     * home key or the recent-apps key.
     */
    inner class InnerRecevier : BroadcastReceiver() {

        val SYSTEM_DIALOG_REASON_KEY = "reason"

        val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"

        val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                val reason = intent?.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                if (reason != null) {
                    if (reason == SYSTEM_DIALOG_REASON_HOME_KEY) {
                        //自定义操作
                        createHistory()
                    } else if (reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
                        //自定义操作
                        createHistory()
                    }
                }
            }
        }
    }

    /**
     * Created with the activity; initBroadcast registers it from initView and onDestroy
     * unregisters it.
     */
    var innerReceiver: InnerRecevier = InnerRecevier()

    fun initBroadcast() {
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(innerReceiver, intentFilter)
    }

    override fun OnNumberSelected(position: Int) {
    }

    /**
     * The layout supplies the synthetic views, such as videoplayer and tv_title, that this class
     * uses throughout.
     */
    override fun layoutId(): Int {
        return R.layout.activity_video
    }

    override fun onDateSelected(position: Int) {
    }

    override fun toPlay() {
    }

    override fun onFullScreenSelectNum() {
    }

    override fun onSelectionsNumFullScreenSelected(position: Int) {
    }

    override fun onSelectionsDateFullScreenSelected(position: Int) {
    }

    fun playNumVideo(position: Int) {
    }

}
