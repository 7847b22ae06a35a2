/*
 * Drives the offline-download feature end to end under Robolectric. Each test opens screens as a
 * user would, taps views found by id or by visible text, and uses waitFor on conditions while Aria
 * downloads on its own threads. setUp grants the permissions Aria needs and registers free space.
 * tearDown resets the transfer delay and cancels every Aria task. BackendStandIn.chunkDelayMs
 * slows a transfer so a running download can be observed, then is set to 0 so the download can
 * finish.
 */
package com.evretix.testa

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.setting.SettingActivity
import com.evretix.testa.ui.mine.setting.selectcachenum.SelectCacheNumActivity
import com.evretix.testa.ui.offcache.DbDownLoadOverBean
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.offcache.OffCacheDowningActivity
import com.evretix.testa.ui.offcache.OffCacheOverActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Downloads through Aria from the stand-in's file port (262144 bytes a video) and the offline-cache screens. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * A getter, so each use reads the DAO of the current App instance.
     */
    private val overDao get() = App.instances.daoSession.dbDownLoadOverBeanDao
    /**
     * Getters too. The video lives in a folder named after the title, with the title as the file
     * name, and its cover .jpg sits beside it.
     */
    private val mp4 get() = File(UrlUtils.CATCH_VIDEO_PATH, "欢乐一家人/欢乐一家人.mp4")
    private val jpg get() = File(UrlUtils.CATCH_VIDEO_PATH, "欢乐一家人/欢乐一家人.jpg")

    @Before
    fun setUp() {
        StandIn.use()
        // Aria checks these before each task: on a device the first two come at install, and READ is
        // granted with WRITE (one permission group), which launch() grants
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // free space where the videos go, which Aria checks too (Robolectric reports none); the path is
        // fixed by the sandbox's first test
        ShadowStatFs.registerStats(File(UrlUtils.CATCH_VIDEO_PATH), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    @After
    fun tearDown() {
        // Reset so a slow test does not slow the next one.
        BackendStandIn.chunkDelayMs = 0
        // Releases any player left by a test that opened VideoActivity.
        GSYVideoManager.releaseAllVideos()
        // Aria's queues and records outlive the test's application: drop every task
        Aria.download(this).taskList?.forEach { Aria.download(this).load(it.id).cancel(true) }
        // Cancellation completes later, so the test waits up to 30 s for the task list to empty.
        waitFor("no Aria tasks", 30_000) { Aria.download(this).taskList.isNullOrEmpty() }
    }

    /**
     * findViewById with the type taken from the call, for example v<TextView>(id).
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Depth-first search for the first visible TextView whose text matches exactly. A hidden view
     * hides its whole subtree.
     */
    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps what shows [text] where a user would: its nearest ancestor with a click listener. */
    private fun tap(root: View, text: String) {
        var v: View? = null
        waitFor("'$text' shown") { v = find(root, text); v != null }
        // Walks up the parents, because the text view itself often has no listener when its row or
        // button handles the click.
        while (!v!!.hasOnClickListeners()) v = v!!.parent as View
        v!!.performClick()
    }

    private fun row(list: RecyclerView): ViewGroup {
        // The list fills asynchronously, so the first row is waited for.
        waitFor("a row") { list.childCount > 0 }
        return list.getChildAt(0) as ViewGroup
    }

    /** Opens 欢乐一家人 (video 5) from the home screen and waits for its details. */
    private fun openVideo(main: MainActivity): VideoActivity {
        tap(main.window.decorView, "欢乐一家人")
        val video = follow(VideoActivity::class.java)
        // downloadFilePath stays empty until the details have loaded.
        waitFor("details") { video.downloadFilePath.isNotEmpty() }
        return video
    }

    /** Starts the download of video 5 with its download icon; [delayMs] slows the file port down per 8 KB. */
    private fun startDownload(main: MainActivity, delayMs: Int = 0): VideoActivity {
        BackendStandIn.chunkDelayMs = delayMs
        val video = openVideo(main)
        video.v<View>(R.id.image_download).performClick()
        // This toast shows the tap started a task rather than hitting one of the refusals.
        assertEquals("视频开始下载", ShadowToast.getTextOfLatestToast())
        return video
    }

    private fun mineTab(main: MainActivity) {
        main.v<View>(R.id.tab3).performClick()
        // The mine tab counts as ready once its offline-cache entry is shown.
        waitFor("mine tab") { main.findViewById<View>(R.id.ll_offline_cache)?.isShown == true }
    }

    /**
     * Needs both a finished row and the full 262144-byte file, which is 32 chunks of 8 KB.
     */
    private fun finished() = waitFor("finished download", 60_000) { overDao.loadAll().isNotEmpty() && mp4.length() == 262144L }

    @Test
    fun downloadIconFetchesTheVideoAndItsCoverIntoTheCacheFolder() {
        // 100 ms per chunk stretches the 32 chunks to about 3.2 s, so the second tap meets the
        // task while it is still running.
        val video = startDownload(launch(), 100)
        video.v<View>(R.id.image_download).performClick()
        assertEquals("该视频已经在缓存列表中", ShadowToast.getTextOfLatestToast())
        // Drops the delay so the rest of the file arrives at full speed.
        BackendStandIn.chunkDelayMs = 0
        finished()
        val row = overDao.loadAll().single()
        assertEquals(mp4.absolutePath, row.filepath)
        assertEquals(5, row.videoid)
        // The cover is fetched separately, so it gets its own wait.
        waitFor("cover") { jpg.length() > 0 }
        val url = video.playUrlBean!!.download_url
        // Aria's extendField for the task holds the video id and the cover URL joined by a comma,
        // for example "5," followed by video_img.
        assertEquals("5," + video.videoDetailInfoBean!!.video_img,
            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(url).id).extendField)

        // the fullscreen player's more dialog: a finished video is not fetched again
        video.onFullScreenMore()
        // onFullScreenMore shows the dialog, and its cache entry is waited for before the tap.
        waitFor("more dialog") { video.findViewById<View>(R.id.ll_cache) != null }
        video.v<View>(R.id.ll_cache).performClick()
        assertEquals("该视频已经下载完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadRefusesATitleLeavingTheCacheFolderAndAMissingSource() {
        val video = openVideo(launch())
        val bean = video.videoDetailInfoBean!!
        // From the video folder, "../../escape" would resolve two levels up, so the download must
        // be refused.
        bean.video_title = "../../escape"
        video.v<View>(R.id.image_download).performClick()
        assertEquals("视频下载失败", ShadowToast.getTextOfLatestToast())
        bean.video_title = "欢乐一家人"
        // An empty download_url must give the 无下载源 toast instead of starting a task.
        video.playUrlBean!!.download_url = ""
        video.v<View>(R.id.image_download).performClick()
        assertEquals("无下载源", ShadowToast.getTextOfLatestToast())
        // Neither refused attempt may leave an Aria task behind.
        assertFalse(Aria.download(this).taskExists(bean.video_palyurl[0].download_url))
        // CATCH_VIDEO_PATH ends in /testa/video/, so two parents up is the storage root, where the
        // escaping file would land.
        assertFalse(File(UrlUtils.CATCH_VIDEO_PATH).parentFile.parentFile.resolve("escape.mp4").exists())
    }

    @Test
    fun cacheNumberGoesToTheServerThenSetsAriasTaskLimit() {
        val main = launch()
        mineTab(main)
        main.v<View>(R.id.image_rightset).performClick()
        val setting = follow(SettingActivity::class.java)
        setting.v<View>(R.id.ll_cache_num).performClick()
        val select = follow(SelectCacheNumActivity::class.java)
        // ll_three picks a limit of 3.
        select.v<View>(R.id.ll_three).performClick()
        // The screen finishes once the server has accepted the number.
        waitFor("saved") { select.isFinishing }
        // Both Aria's task limit and the stored setting must now be 3.
        assertEquals(3, Aria.get(select).downloadConfig.maxTaskNum)
        assertEquals(3, UserInfoUtils.getCacheNum())

        // offline nothing is sent or changed
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network puts the app offline for the second half.
        shadowOf(cm).setActiveNetworkInfo(null)
        // A fresh screen built directly, without going through settings.
        val again = org.robolectric.Robolectric.buildActivity(SelectCacheNumActivity::class.java).setup().get()
        again.v<View>(R.id.ll_one).performClick()
        assertEquals("无法连接网络,请检查网络", ShadowToast.getTextOfLatestToast())
        // The limit set in the first half must stay 3.
        assertEquals(3, Aria.get(again).downloadConfig.maxTaskNum)
    }

    @Test
    fun offCacheShowsTheLiveSpeedThenAFinishedGroupThatPlaysAndDeletes() {
        val main = launch()
        // 200 ms per chunk makes the transfer take about 6.4 s, long enough to read a live speed.
        startDownload(main, 200)
        mineTab(main)
        main.v<View>(R.id.ll_offline_cache).performClick()
        val off = follow(OffCacheActivity::class.java)
        assertTrue(off.v<View>(R.id.ll_downing).isShown)
        // The speed label leaves "0KB/S" once bytes are flowing.
        waitFor("live speed") { off.v<TextView>(R.id.tv_cache_now_speed).text.toString() != "0KB/S" }
        BackendStandIn.chunkDelayMs = 0
        finished()
        // One finished title gives exactly one group.
        waitFor("finished group") { off.overList.size == 1 }
        assertTrue(off.v<View>(R.id.tv_right).isShown)
        assertEquals("欢乐一家人", off.overList[0].video_groupname)
        assertEquals(jpg.absolutePath, off.overList[0].video_image)
        val url = off.overList[0].video_list[0].video_url

        // a group plays its file locally
        row(off.v(R.id.recyclerView)).performClick()
        // Tapping the group's row opens the player on the local file.
        val local = follow(VideoActivity::class.java)
        assertEquals(mp4.absolutePath, local.localPath)
        assertTrue(local.isLocalPath)

        // edit, select all, delete
        off.v<View>(R.id.tv_right).performClick()
        off.v<View>(R.id.tv_selectall).performClick()
        // After select all, the label switches to its cancel text.
        assertEquals("取消全选", off.v<TextView>(R.id.tv_selectall).text.toString())
        off.v<View>(R.id.tv_del).performClick()
        // Confirms the delete dialog by tapping its button text.
        tap(off.window.decorView, "确定")
        // Deleting a group removes the video file, the cover, the database row and Aria's record.
        waitFor("deleted") { !mp4.exists() }
        assertFalse(jpg.exists())
        assertTrue(overDao.loadAll().isEmpty())
        assertNull(Aria.download(this).getFirstDownloadEntity(url))
        assertTrue(off.v<View>(R.id.ll_nodata).isShown)
    }

    /** Starts a slow download and opens its row through the mine tab's 离线缓存 and the downloading entry. */
    private fun downing(): OffCacheDowningActivity {
        val main = launch()
        // 300 ms per chunk makes the transfer take about 9.6 s, so pause and resume happen
        // mid-transfer.
        startDownload(main, 300)
        mineTab(main)
        main.v<View>(R.id.ll_offline_cache).performClick()
        follow(OffCacheActivity::class.java).v<View>(R.id.ll_downing).performClick()
        return follow(OffCacheDowningActivity::class.java)
    }

    @Test
    fun downingScreenPausesAndResumesOneOrAllAndDropsTheFinishedTask() {
        val down = downing()
        val list = down.v<RecyclerView>(R.id.recyclerView)
        // Reads the first row again on each call, because rows are rebound as progress changes.
        fun state() = row(list).findViewById<TextView>(R.id.tv_state).text.toString()
        waitFor("running") { state() == "正在下载" }
        assertEquals("全部暂停", down.v<TextView>(R.id.tv_status).text.toString())
        // Progress is parsed as a whole number, which must rise above 0 before pausing.
        waitFor("progress") { down.list[0].videoprogress.toInt() > 0 }

        // Tapping a row toggles its task between paused and running.
        row(list).performClick()
        waitFor("paused") { state() == "已暂停" }
        row(list).performClick()
        waitFor("resumed") { state() == "正在下载" }
        // The all-status label flips at once, before the tasks have actually stopped.
        down.v<View>(R.id.ll_status).performClick()
        assertEquals("全部开始", down.v<TextView>(R.id.tv_status).text.toString())
        waitFor("all paused") { state() == "已暂停" }
        BackendStandIn.chunkDelayMs = 0
        Thread.sleep(1_500) // Aria drops a command that comes too soon after the last (操作太频繁)
        down.v<View>(R.id.ll_status).performClick()
        assertEquals("全部暂停", down.v<TextView>(R.id.tv_status).text.toString())
        finished()
        // A finished task leaves the downloading list, and the empty image appears.
        waitFor("row gone") { down.list.isEmpty() && down.v<View>(R.id.image_nodata).isShown }
        assertEquals(5, overDao.loadAll().single().videoid)
    }

    @Test
    fun downingScreenDeleteCancelsTheTask() {
        val down = downing()
        row(down.v(R.id.recyclerView))
        val url = down.list[0].url
        // tv_right enters edit mode, where select all and delete are offered.
        down.v<View>(R.id.tv_right).performClick()
        down.v<View>(R.id.tv_selectall).performClick()
        down.v<View>(R.id.tv_del).performClick()
        tap(down.window.decorView, "确定")
        // The list empties at once, while Aria's cancel and the file removal are waited for
        // afterwards.
        assertTrue(down.v<View>(R.id.image_nodata).isShown)
        waitFor("cancelled") { !Aria.download(this).taskExists(url) }
        waitFor("file removed") { !mp4.exists() }
        // A cancelled download never reaches the finished table.
        assertTrue(overDao.loadAll().isEmpty())
    }

    @Test
    fun mineStripPlaysADownloadedFolderLocally() {
        val main = launch()
        // No delay, so the download finishes quickly.
        startDownload(main)
        finished()
        mineTab(main)
        val strip = main.v<RecyclerView>(R.id.recyclerView_off)
        // The strip is waited for because it shows only after the mine tab has loaded.
        waitFor("offline strip") { strip.isShown }
        row(strip).performClick()
        val local = follow(VideoActivity::class.java)
        assertEquals(mp4.absolutePath, local.localPath)
        assertTrue(local.isLocalPath)
    }

    @Test
    fun groupScreenPlaysTheTappedVideoLocally() {
        val main = launch()
        // video 5 as a finished download leaves it: its file in the group's folder and its row
        mp4.parentFile!!.mkdirs()
        // 1024 zero bytes are enough, since only the path handed to the player is checked.
        mp4.writeBytes(ByteArray(1024))
        // A null id lets the database assign the key. The row carries video 5 with its cover, file
        // name, file path and size "1024".
        overDao.insert(DbDownLoadOverBean(null, "", 5, jpg.absolutePath, mp4.name, mp4.absolutePath, "1024", ""))
        // The screen receives the group's folder as path and the title as name.
        val intent = Intent(main, OffCacheOverActivity::class.java).putExtra("path", mp4.parent).putExtra("name", "欢乐一家人")
        val over = org.robolectric.Robolectric.buildActivity(OffCacheOverActivity::class.java, intent).setup().get()
        // The click target inside the row is ll_offline, not the row itself.
        row(over.v(R.id.recyclerView)).findViewById<View>(R.id.ll_offline).performClick()
        val local = follow(VideoActivity::class.java)
        assertEquals(mp4.absolutePath, local.localPath)
        assertTrue(local.isLocalPath)
    }
}
