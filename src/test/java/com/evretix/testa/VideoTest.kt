/*
 * Drives the video screen end to end under Robolectric. Each test reaches VideoActivity through
 * launch() and the home tab's RecommendFragment, then taps views and checks texts, icons, toasts,
 * started intents, the player's URL and position, and the records kept in the app's database or on
 * the backend that StandIn runs. Helpers map a seek percentage onto the video and read positions
 * back in whole seconds. State that outlives a test is reset in tearDown: the player singleton,
 * Aria's tasks and the backend's chunk delay.
 */
package com.evretix.testa

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evretix.testa.ui.Home.HomeFragment
import com.evretix.testa.ui.Home.recommend.RecommendFragment
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.offcache.DbDownLoadOverBean
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.video.DbLookBean
import com.evretix.testa.ui.video.DescDialog
import com.evretix.testa.ui.video.MoreFullScreenDialog
import com.evretix.testa.ui.video.MoreSourcesFullScreenDialog
import com.evretix.testa.ui.video.ToTVPlayFullScreenDialog
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.ui.video.number.DownLoadDialog
import com.evretix.testa.ui.video.number.SelectionsNumBean
import com.evretix.testa.wedget.video.SampleVideo
import com.arialyy.aria.core.Aria
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ConfirmPopupView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_video.*
import com.evretix.testa.util.UserInfoUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Sets api.base before any test code builds an activity, so every request from launch() and
     * open() goes to the backend that StandIn started. That server starts on the first access of
     * StandIn.base and is reused after that.
     */
    @Before
    fun setUp() = StandIn.use()

    @After
    fun tearDown() {
        // Only the download test raises chunkDelayMs, and it lowers it again only on its success
        // path. Resetting it here keeps a failed run from leaving 200 in place for later tests.
        BackendStandIn.chunkDelayMs = 0
        // GSYVideoManager is a process-wide singleton. A player left running would carry its URL
        // into the next test, and one test asserts that this URL is null.
        GSYVideoManager.releaseAllVideos()
        // Aria's queues and records outlive the test's application: drop every task
        Aria.download(this).taskList?.forEach { Aria.download(this).load(it.id).cancel(true) }
        // cancel(true) only asks Aria to drop each task. The wait polls until the list is null or
        // empty, allowing 30 s rather than the default 15 s, so later taskExists checks start from
        // nothing.
        waitFor("no Aria tasks", 30_000) { Aria.download(this).taskList.isNullOrEmpty() }
    }

    /**
     * This is a getter rather than a stored value. Each test runs in a new application, so the
     * shadow is looked up on every use instead of being captured once.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Opens video [id] from the home tab, the way its lists do. */
    private fun open(id: String, main: MainActivity = launch()): VideoActivity {
        // Passing the same main lets one test open several videos in a single app session, as the
        // resume and collect tests need. The default runs a full launch() each time. The
        // RecommendFragment child exists because launch() waited for the home pages.
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        (home.childFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment).playVideo(id)
        // follow() takes the started intent out of the queue. Waiting for the playing state means
        // this cannot open videos that are refused or that start with an ad countdown; those tests
        // call follow() directly.
        return follow(VideoActivity::class.java).also { a -> waitFor("video $id") { a.playing() } }
    }

    /**
     * Read each time because entering fullscreen shows a different SampleVideo. A reference taken
     * earlier would still point at the inline player.
     */
    private fun VideoActivity.player() = videoplayer.currentPlayer as SampleVideo
    private fun VideoActivity.playing() = player().currentState == GSYVideoView.CURRENT_STATE_PLAYING
    /**
     * Integer division rounds down: 90999 ms gives 90. Checks therefore use ranges such as 90..92,
     * to cover the clock steps that run between a seek and the read.
     */
    private fun VideoActivity.seconds() = player().currentPositionWhenPlaying / 1000

    /** Drags the seek bar of the shown player to [percent] of the 10-minute stand-in video. */
    private fun VideoActivity.seek(percent: Int) {
        val p = player()
        // The percentage is set on the bar directly. On the 600 s video, 5 is 30 s, 10 is 60 s, 15
        // is 90 s, 25 is 150 s and 50 is 300 s.
        p.progressBar.progress = percent
        // Setting progress only moves the bar. The player seeks in onStopTrackingTouch, as when a
        // finger lifts.
        p.onStopTrackingTouch(p.progressBar)
    }

    /**
     * Looks only at the direct children of the activity's content frame and returns the last one
     * of cls, which is the most recently added. Null means none is shown, and tests use that to
     * check that a dialog has closed.
     */
    private fun <T : View> popup(a: Activity, cls: Class<T>): T? {
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance(cls).lastOrNull()
    }

    private fun tap(root: View, text: String) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // text. Visibility is not checked, unlike in texts().
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull() else null
        // The !! makes a missing text fail the test at once, instead of the tap silently doing
        // nothing.
        find(root)!!.performClick()
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // A RecyclerView binds rows only in a layout pass after its data arrives, so the holder
        // stays null until then. The wait runs the looper until the row is bound.
        waitFor("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Robolectric records the resource id a drawable was loaded from, so the icon can be compared
     * with R.mipmap constants.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    /** Lets the calls in flight reach the stand-in server. */
    private fun settle() = repeat(5) { waitFor("a step") { true }; Thread.sleep(50) }

    /**
     * Video 1 must show exactly six recommendations, at least one comment and two play lines, and
     * the line names must be the only texts in recyclerView_line.
     */
    @Test
    fun openingShowsDetailsRecommendationsAndComments() {
        val a = open("1")
        assertEquals("长安夜行", a.tv_title.text.toString())
        assertEquals(listOf("8.6分", "·大陆", "·2019年", "·古装", "2019-06-01"),
            listOf(a.tv_score_num, a.tv_address, a.tv_year, a.tv_type, a.tv_release_time).map { it.text.toString() })
        assertTrue(a.tv_play_num.text.endsWith("次"))
        assertEquals(R.mipmap.bofang_btn_shouc_n, icon(a.image_collect))
        // Recommendations and comments arrive after the details, hence the wait before either list
        // is read.
        waitFor("lists") { a.recommendRecyclerView.adapter!!.itemCount == 6 && a.commentRecyclerView.adapter!!.itemCount > 0 }
        assertTrue(texts(a.commentRecyclerView).contains("剧情紧凑，演员演得好。"))
        assertEquals(View.GONE, a.tv_nodata.visibility)
        assertEquals(listOf("线路一", "线路二"), texts(a.recyclerView_line))
    }

    @Test
    fun commentsShowNoDataThenTheSentComment() {
        val a = open("2")
        // Video 2 starts with no comments, so the no-data view appears once the empty list has
        // loaded.
        waitFor("no comments") { a.tv_nodata.visibility == View.VISIBLE }
        a.tv_input.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Searches the dialog depth-first for its first EditText, so no layout id of the dialog is
        // needed.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { edit(g.getChildAt(it)) }.firstOrNull() }
        // The entry is padded with spaces, and the listed comment is checked without them.
        edit(dialog.window!!.decorView)!!.setText("  好看  ")
        tap(dialog.window!!.decorView, "发送")
        waitFor("comment listed") { a.commentRecyclerView.adapter!!.itemCount == 1 }
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(a.commentRecyclerView).contains("好看"))
        assertEquals(View.GONE, a.tv_nodata.visibility)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun usedUpAllowanceOffersTheGiftScreenOrCloses() {
        val main = launch()
        // the allowance is 5 views: five watched elsewhere, then the sixth is refused
        repeat(5) { api("VideoApi/getVideoInfo", "token" to UserInfoUtils.getToken(), "video_id" to 1) }
        // startVideo4 is used instead of open() because the sixth view is refused, so the player
        // never reaches the playing state open() waits for.
        val a = startVideo4(main)
        waitFor("confirm") { popup(a, ConfirmPopupView::class.java) != null }
        assertTrue(texts(popup(a, ConfirmPopupView::class.java)!!).contains("观看次数不足"))
        tap(popup(a, ConfirmPopupView::class.java)!!, "确定")
        // assertStarted removes the next started intent from the queue, so nothing from this first
        // attempt is left for the check at the end.
        assertStarted(MyGiftActivity::class.java)
        assertTrue(a.isFinishing)

        // A second refused view, this time declined. The screen still finishes, and the empty
        // intent queue shows the gift screen was not started.
        val b = startVideo4(main)
        waitFor("confirm") { popup(b, ConfirmPopupView::class.java) != null }
        tap(popup(b, ConfirmPopupView::class.java)!!, "取消")
        assertTrue(b.isFinishing)
        assertEquals(null, app.nextStartedActivity)
    }

    /** Opens video 4 from the home tab without waiting for it to play. */
    private fun startVideo4(main: MainActivity): VideoActivity {
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        (home.childFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment).playVideo("4")
        return follow(VideoActivity::class.java)
    }

    /**
     * follow() is used rather than open(): open() would wait until the player runs, and by then
     * the countdown this test reads would be over.
     */
    @Test
    fun preRollAdCountsDownOpensItsLinkThenThePlayerStarts() {
        val main = launch()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        (home.childFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment).playVideo("6")
        val a = follow(VideoActivity::class.java)
        waitFor("ad") { a.rel_back_time.visibility == View.VISIBLE }
        waitFor("countdown") { a.tv_back_time.text.toString() == "3" }
        assertFalse(a.playing())
        // Tapping the ad image starts a VIEW intent for the ad's link. The player then starts on
        // its own once the ad is gone.
        a.image_back_time_ad.performClick()
        val link = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.example.com/ad", link.dataString)
        waitFor("video after the ad") { a.playing() }
        assertEquals(View.GONE, a.rel_back_time.visibility)
        assertTrue(a.player().playingUrl.endsWith("/file/v6-s1-e1.mp4"))
    }

    @Test
    fun leavingDuringTheAdCountdownStartsNoPlayerLater() {
        val main = launch()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        (home.childFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment).playVideo("6")
        // The controller is kept, unlike in follow(), so the test can take the activity through
        // pause, stop and destroy.
        val screen = Robolectric.buildActivity(VideoActivity::class.java, app.nextStartedActivity).setup()
        val a = screen.get()
        waitFor("countdown") { a.tv_back_time.text.toString() == "3" }
        screen.pause().stop().destroy()
        // Runs ten more seconds of the callbacks the countdown posted. Any player started by them
        // would leave its URL in the manager.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(10))
        assertEquals(null, GSYVideoManager.instance().url)
    }

    @Test
    fun playsTheFirstLineAndResumesFromTheServerHistory() {
        val main = launch()
        val a = open("1", main)
        // No ad screen, and the first line's first file plays.
        assertEquals(View.GONE, a.rel_back_time.visibility)
        assertTrue(a.player().playingUrl.endsWith("/file/v1-s1-e1.mp4"))
        assertEquals(View.GONE, a.player().findViewById<View>(R.id.ll_time_toast).visibility)
        a.seek(15)
        // the player's own back icon records the position on the server and closes
        a.player().findViewById<View>(R.id.back).performClick()
        assertTrue(a.isFinishing)
        // The position is sent in the background. settle gives that request time before the same
        // video is reopened in the same main.
        settle()

        val b = open("1", main)
        val toast = b.player().findViewById<View>(R.id.ll_time_toast)
        assertEquals(View.VISIBLE, toast.visibility)
        assertEquals("上次观看到:00:01:30", b.player().findViewById<TextView>(R.id.tv_time).text.toString())
        assertTrue(b.seconds() in 90..92)
        // tv_continue starts playback from 0 rather than from the saved 90 s: the position drops
        // below 2 s and the toast hides.
        b.player().findViewById<View>(R.id.tv_continue).performClick()
        waitFor("restart") { b.playing() }
        assertTrue(b.seconds() < 2)
        assertEquals(View.GONE, toast.visibility)
    }

    @Test
    fun anotherLineResumesAtTheSamePositionInlineAndInFullscreen() {
        val a = open("1")
        a.seek(10)
        // Row 1 is the second line. Switching keeps the 60 s position and shows no resume toast.
        row(a.recyclerView_line, 1).performClick()
        waitFor("line 2") { a.playing() && a.player().playingUrl.endsWith("/file/v1-s2-e1.mp4") }
        assertTrue(a.seconds() in 60..62)
        assertEquals(View.GONE, a.player().findViewById<View>(R.id.ll_time_toast).visibility)

        // Fullscreen swaps in another player, so player() is read again afterwards.
        a.videoplayer.fullscreenButton.performClick()
        val full = a.player()
        assertTrue(full.isIfCurrentIsFullscreen)
        a.seek(20)
        full.findViewById<View>(R.id.moreSources).performClick()
        val dialog = popup(a, MoreSourcesFullScreenDialog::class.java)!!
        // Row 0 of the fullscreen source list is line one. The switch keeps fullscreen and the 120
        // s that seek(20) set.
        row(dialog.findViewById(R.id.switch_dialog_list), 0).findViewById<View>(R.id.ll_root).performClick()
        waitFor("line 1") { a.playing() && a.player().playingUrl.endsWith("/file/v1-s1-e1.mp4") }
        assertTrue(a.player().isIfCurrentIsFullscreen)
        assertTrue(a.seconds() in 120..122)
    }

    @Test
    fun fullscreenMoreSetsSpeedCollectsSharesAndCasts() {
        val a = open("4")
        a.videoplayer.fullscreenButton.performClick()
        val full = a.player()
        full.findViewById<View>(R.id.more).performClick()
        var more = popup(a, MoreFullScreenDialog::class.java)!!
        // Choosing this option closes the dialog, so the dialog is fetched again before the next
        // option is used.
        more.findViewById<View>(R.id.tv_speed_15).performClick()
        assertEquals(null, popup(a, MoreFullScreenDialog::class.java))
        val before = GSYVideoManager.instance().currentPosition
        // The position must gain 3000 ms during a wait the test calls 2 s, so playback must run
        // faster than the clock. waitFor moves the clock in 100 ms steps, and the 3200 cap bounds
        // the overshoot of the last steps.
        waitFor("2 s") { GSYVideoManager.instance().currentPosition - before >= 3000 }
        assertTrue(GSYVideoManager.instance().currentPosition - before <= 3200)

        full.findViewById<View>(R.id.more).performClick()
        more = popup(a, MoreFullScreenDialog::class.java)!!
        more.findViewById<View>(R.id.ll_collect).performClick()
        waitFor("collected") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        // Collecting from fullscreen updates both the dialog's icon and the inline one.
        assertEquals(R.mipmap.bofang_btn_shouc_s_w, icon(more.findViewById(R.id.image_collect_full)))
        assertEquals(R.mipmap.bofang_btn_shouc_s, icon(a.image_collect))

        more.findViewById<View>(R.id.ll_share).performClick()
        waitFor("shared") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        val cm = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(cm.primaryClip!!.getItemAt(0).text.contains("share_code="))

        more.findViewById<View>(R.id.ll_to_tv).performClick()
        assertTrue(popup(a, ToTVPlayFullScreenDialog::class.java) != null)
    }

    @Test
    fun collectTogglesAndTheStateComesBack() {
        val main = launch()
        val a = open("3", main)
        a.image_collect.performClick()
        waitFor("collected") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals(R.mipmap.bofang_btn_shouc_s, icon(a.image_collect))
        a.image_collect.performClick()
        waitFor("uncollected") { ShadowToast.getTextOfLatestToast() == "已取消收藏" }
        assertEquals(R.mipmap.bofang_btn_shouc_n, icon(a.image_collect))
        a.image_collect.performClick()
        // A third toast would carry the same text as the first, which may still be the latest, so
        // the wait checks isCollected instead.
        waitFor("collected again") { a.isCollected }
        a.finish()
        // The new screen for video 3 shows the collected icon, so the state outlived the first
        // activity.
        val b = open("3", main)
        assertEquals(R.mipmap.bofang_btn_shouc_s, icon(b.image_collect))
    }

    @Test
    fun shareCopiesTheTextAndLink() {
        val a = open("5")
        a.image_share.performClick()
        waitFor("shared") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        val text = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text doubles as the assertion message, so a failure shows what was copied.
        assertTrue(text, text.contains("http") && text.contains("share_code="))
    }

    @Test
    fun descriptionShowsTheDetails() {
        val a = open("4")
        a.ll_desc.performClick()
        val shown = texts(popup(a, DescDialog::class.java)!!)
        assertTrue(shown.toString(), shown.containsAll(listOf("疾速营救", "美国", "2019", "退役特工为救女儿重出江湖。")))
    }

    @Test
    fun offlineWithoutADownloadTheDescriptionAndDownloadTapsDoNotCrash() {
        val main = launch()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is cut only after launch(), so the home tab has already loaded online and
        // playVideo is reachable.
        shadowOf(cm).setActiveNetworkInfo(null)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        (home.childFragmentManager.fragments.first { it is RecommendFragment } as RecommendFragment).playVideo("1")
        val a = follow(VideoActivity::class.java)
        assertEquals(View.VISIBLE, a.ll_no_network.visibility)
        a.ll_desc.performClick()
        // With no details loaded, tapping the description shows no dialog, and tapping download
        // shows a toast instead of throwing.
        assertEquals(null, popup(a, DescDialog::class.java))
        a.image_download.performClick()
        assertEquals("无下载源", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRecommendedVideoSavesTheCurrentPositionAndLoadsTheTappedOne() {
        val main = launch()
        val a = open("1", main)
        val first = "剧情紧凑，演员演得好。"
        // Waiting for video 1's comments first means their later absence proves the list was
        // reloaded.
        waitFor("comments of video 1") { texts(a.commentRecyclerView).contains(first) }
        a.seek(5)
        // A recommendation loads the tapped video into the same activity. Reopening video 1 later
        // shows that its 30 s from seek(5) was saved on the way.
        row(a.recommendRecyclerView, 0).findViewById<View>(R.id.card_view).performClick()
        waitFor("video 2") { a.tv_title.text.toString() == "城市之光" && a.playing() }
        waitFor("its comments") { !texts(a.commentRecyclerView).contains(first) }
        assertTrue(a.player().playingUrl.endsWith("/file/v2-s1-e1.mp4"))
        assertEquals(View.GONE, a.player().findViewById<View>(R.id.ll_time_toast).visibility)
        a.finish()
        val b = open("1", main)
        assertTrue(b.seconds() in 30..32)
    }

    @Test
    fun bannerOpensItsLinkOrItsVideo() {
        val main = launch()
        val a = open("2", main)
        assertEquals(View.VISIBLE, a.image_ad.visibility)
        a.image_ad.performClick()
        assertEquals("https://www.example.com/city", app.nextStartedActivity!!.dataString)
        a.finish()
        val b = open("1", main)
        b.image_ad.performClick()
        val intent = app.nextStartedActivity!!
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("id"))
    }

    @Test
    fun leavingKeepsTheContinueWatchingRecord() {
        val a = open("4")
        a.seek(15)
        // The home-key broadcast makes the screen save its position to the local table without
        // leaving it. 90 is seek(15) of 600 s.
        a.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        settle()
        assertEquals("90", App.instances.daoSession.dbLookBeanDao.loadAll().single().time)
        a.seek(25)
        // seek(25) gives 150 s. The back press saves it, and the next launch shows it as 00:02:30.
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Clears the player singleton so the fresh launch below starts with no player left over
        // from the finished screen.
        GSYVideoManager.releaseAllVideos()

        val main = launch()
        assertEquals(View.VISIBLE, main.ll_show_time.visibility)
        assertEquals("疾速营救 观看至 00:02:30", main.tv_look_time.text.toString())
        main.tv_continue_look.performClick()
        val b = follow(VideoActivity::class.java)
        waitFor("resumed") { b.playing() }
        // The continue banner passes the saved seconds as the time extra. The player starts there
        // and shows the resume toast.
        assertEquals("150", b.intent.getStringExtra("time"))
        assertTrue(b.seconds() in 150..152)
        assertEquals("上次观看到:00:02:30", b.player().findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun castingFindsTheTvPlaysThereAndMirrorsTheControls() {
        val a = open("4")
        a.seek(10)
        a.videoplayer.fullscreenButton.performClick()
        a.player().findViewById<View>(R.id.more).performClick()
        popup(a, MoreFullScreenDialog::class.java)!!.findViewById<View>(R.id.ll_to_tv).performClick()
        val tv = popup(a, ToTVPlayFullScreenDialog::class.java)!!
        val list = tv.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is the first device the cast dialog lists. The connection toast appears before the
        // test's listener replaces the player's own.
        row(list, 0).findViewById<View>(R.id.card_view).performClick()
        waitFor("connected") { ShadowToast.getTextOfLatestToast() == "已连接" }
        val events = mutableListOf<String>()
        var at = -1L
        // Records the cast player's events and last reported position, so the TV side can be
        // checked from the phone's controls.
        tv.leLinkPlayer!!.setPlayerListener(object : ILelinkPlayerListener {
            override fun onLoading() {}
            override fun onStart() { events.add("start") }
            override fun onPause() { events.add("pause") }
            override fun onCompletion() {}
            override fun onStop() { events.add("stop") }
            override fun onSeekComplete(p: Int) { events.add("seek $p") }
            override fun onInfo(a: Int, b: Int) {}
            override fun onVolumeChanged(v: Float) {}
            override fun onError(a: Int, b: Int) { events.add("error") }
            override fun onPositionUpdate(d: Long, p: Long) { at = p }
        })
        waitFor("tv plays") { events.contains("start") }
        // seek(10) before casting is 60 s, and the TV starts at that position with the inline
        // player's URL.
        assertTrue(at in 60..62)
        assertEquals(a.videoplayer.playingUrl, tv.videoUrl)
        // The inline start button also pauses and resumes the TV; a second start event marks the
        // resume.
        a.player().startButton.performClick()
        waitFor("pause") { events.contains("pause") }
        a.player().startButton.performClick()
        waitFor("resume") { events.count { it == "start" } == 2 }
        a.seek(50)
        // seek(50) is 300 s, and the TV reports it as a completed seek.
        waitFor("seek") { events.contains("seek 300") }
    }

    @Test
    fun offlineAndFromTheOffCacheTheFinishedDownloadPlaysFromItsFile() {
        // This first launch creates the app and its DAO session, which the inserts below need. The
        // second launch, offline, reads them.
        launch()
        // what a finished download of video 4 leaves behind, and the record of leaving it at 0:30
        val file = File(File(UrlUtils.CATCH_VIDEO_PATH, "疾速营救").apply { mkdirs() }, "疾速营救.mp4").apply { writeBytes(ByteArray(1024)) }
        val db = App.instances.daoSession
        db.insert(DbDownLoadOverBean(null, "http://x/v4.mp4", 4, "", "疾速营救.mp4", file.absolutePath, "1024", "0"))
        db.insert(DbLookBean().apply { videoid = 4; videoname = "疾速营救"; time = "30" })
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Offline from here on, so the saved file is the only source that can play.
        shadowOf(cm).setActiveNetworkInfo(null)

        val main = launch()
        main.tv_continue_look.performClick()
        val a = follow(VideoActivity::class.java)
        waitFor("local play") { a.playing() }
        // The path is played with a file: prefix, starting at the 30 s kept in DbLookBean.
        assertEquals("file:" + file.absolutePath, a.player().playingUrl)
        assertTrue(a.seconds() in 30..32)
        assertEquals(View.VISIBLE, a.ll_no_network.visibility)

        // The download icon is found in the home tab's view, not in the video screen.
        main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!.findViewById<View>(R.id.image_download).performClick()
        val cache = follow(OffCacheActivity::class.java)
        row(cache.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.item_layout).performClick()
        // Tapping a cached item finishes the open video screen and starts a new one, which plays
        // the file in fullscreen.
        assertTrue(a.isFinishing)
        val b = follow(VideoActivity::class.java)
        waitFor("fullscreen play") { b.playing() }
        assertTrue(b.player().isIfCurrentIsFullscreen)
        assertEquals("file:" + file.absolutePath, b.player().playingUrl)
    }

    /** What Aria checks before each task: the permissions and free space where the videos go (Robolectric reports none). */
    private fun allowDownloads() {
        app.grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers 2^20 blocks for the video folder, half of them free and available, because
        // Robolectric reports no space by default.
        ShadowStatFs.registerStats(File(UrlUtils.CATCH_VIDEO_PATH), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    @Test
    fun theDownloadDialogFetchesTheChosenEpisode() {
        allowDownloads()
        val a = open("2")
        // Built with three episodes rather than the screen's own list. The delegate is set to the
        // activity so that a tap reaches it.
        val dialog = DownLoadDialog(a, listOf("1", "2", "3").map { n -> SelectionsNumBean().apply { epi_num = n } })
        dialog.delegate = a
        XPopup.get(a).asCustom(dialog).show()
        // Row 1 is episode 2, so the task is for the download link of the second play URL, not of
        // the one playing.
        row(dialog.findViewById(R.id.recyclerView), 1).findViewById<View>(R.id.rel_allnum).performClick()
        assertEquals("视频开始下载", ShadowToast.getTextOfLatestToast())
        assertTrue(Aria.download(this).taskExists(a.videoDetailInfoBean!!.video_palyurl[1].download_url))
        assertFalse(Aria.download(this).taskExists(a.playUrlBean!!.download_url))
    }

    @Test
    fun aDownloadFinishingOnAnotherVideoKeepsItsIdAndTheNextVideoPlaysOnline() {
        allowDownloads()
        val main = launch()
        val over = App.instances.daoSession.dbDownLoadOverBeanDao
        // Slows each chunk so the download is still running when another video opens. It is reset
        // below so the download can finish.
        BackendStandIn.chunkDelayMs = 200
        val a = open("5", main)
        a.image_download.performClick()
        assertEquals("视频开始下载", ShadowToast.getTextOfLatestToast())
        row(a.recommendRecyclerView, 0).findViewById<View>(R.id.card_view).performClick()
        // Waits for the whole switch: the details hold another id and the player is running.
        waitFor("another video") { a.videoDetailInfoBean!!.video_id != "5" && a.playing() }
        BackendStandIn.chunkDelayMs = 0
        waitFor("finished download", 60_000) { over.loadAll().isNotEmpty() }
        // The finished record keeps video 5 although the screen now shows another video.
        assertEquals(5, over.loadAll().single().videoid)
        a.finish()

        // the finished file plays; a recommended video then plays online again
        val b = open("5", main)
        // Reopening video 5 plays the downloaded file. A recommendation then plays online, and the
        // fullscreen more dialog shows ll_cache.
        assertTrue(b.isLocalPath)
        row(b.recommendRecyclerView, 0).findViewById<View>(R.id.card_view).performClick()
        waitFor("another video") { b.videoDetailInfoBean!!.video_id != "5" && b.playing() }
        assertFalse(b.isLocalPath)
        b.onFullScreenMore()
        assertEquals(View.VISIBLE, popup(b, MoreFullScreenDialog::class.java)!!.findViewById<View>(R.id.ll_cache).visibility)
    }
}
