/*
 * Drives the main screen under Robolectric: the bottom tabs and pager, the version-update and
 * notice popups, the continue-watching bar and the double back press. Each test checks the result
 * through the views left on screen, the intents queued on the application shadow and the latest
 * toast. The Ui helpers work by scanning only the direct children of the content frame for popups,
 * matching visible text exactly and consuming started intents one at a time. useUpAllowance sets
 * the saved user so that video taps show the gift gate instead of opening a video. Tests that need
 * a resume record insert it into the dao session before calling launch().
 */
package com.evretix.testa

import android.app.Activity
import android.content.Intent
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.main.MainAdDialog
import com.evretix.testa.ui.main.NoticeBean
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.DbLookBean
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.lxj.xpopup.core.ConfirmPopupView
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.popup_main_dialog.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** Popups, started activities and the watch allowance, shared by the main-screen and home tests. */
object Ui {
    /**
     * Keeps the last match among the content frame's children, so when several popups of type T
     * are stacked, the one added most recently wins. Returns null when none is attached. Being
     * inline and reified lets callers write popup<MainAdDialog>(main) with no class argument.
     */
    inline fun <reified T : View> popup(a: Activity): T? {
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        return (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<T>().lastOrNull()
    }

    /** The confirm popup titled [title] over [a], or null. */
    fun confirm(a: Activity, title: String): ConfirmPopupView? = popup<ConfirmPopupView>(a)?.takeIf { texts(it).firstOrNull() == title }

    /** Taps the text [text] under [view]: the click goes to the nearest view that takes clicks. */
    fun tap(view: View, text: String) {
        // Depth-first, taking the first match in child order. Only exact text equality counts, so
        // a view whose text merely contains [text] is passed over.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(view)!!
        // Climbs from the matched text to the nearest ancestor with a click listener. If the climb
        // reaches a parent that is null or not a View, the cast throws, so an unclickable label
        // fails the test instead of clicking nothing.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * Takes the next unconsumed started intent from the application shadow, so each call moves the
     * queue on; null means nothing more was started.
     */
    fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Asserts the next started activity is [cls] with these string extras. */
    fun opened(cls: Class<*>, vararg extras: Pair<String, String>): Intent {
        // Consumes exactly one started intent. Only the listed extras are compared, and a missing
        // extra fails because getStringExtra then gives null.
        val i = next()!!
        assertEquals(cls.name, i.component?.className)
        extras.forEach { assertEquals(it.second, i.getStringExtra(it.first)) }
        return i
    }

    /**
     * Makes view_times equal allow_times and saves the result, then checks that getAllowTime
     * reports "0" left. After this, the video taps in these tests show the "观看次数不足" gate.
     */
    fun useUpAllowance() {
        val info = UserInfoUtils.getUserInfoData()
        info.user!!.view_times = info.user!!.allow_times
        UserInfoUtils.saveUserInfoData(info)
        assertEquals("0", UserInfoUtils.getAllowTime())
    }

    /** The gate: "观看次数不足" is up over [a]; its 确定 opens MyGiftActivity. */
    fun gateOffersGifts(a: Activity) {
        // The popup is recognised by its first text being the title. Tapping 确定 consumes one
        // started intent, which must be MyGiftActivity, and the popup must then report that it is
        // no longer showing.
        val c = confirm(a, "观看次数不足")!!
        tap(c, "确定")
        opened(MyGiftActivity::class.java)
        assertFalse(c.isShow)
    }
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() = StandIn.use()

    /**
     * A tab counts as marked when the text color of its second child equals the one fixed color
     * value. The list runs tab0 to tab3, so exactly one true is expected.
     */
    private fun marked(main: MainActivity) = listOf(main.tab0, main.tab1, main.tab2, main.tab3)
        .map { (it.getChildAt(1) as TextView).currentTextColor == 0xFFD43934.toInt() }

    /**
     * Sends a down at 90% of the width, then five moves 10 ms apart at 75%, 60%, 45%, 30% and 15%,
     * then an up at 15% at 60 ms, all at mid-height. This is a quick leftward drag over three
     * quarters of the width.
     */
    private fun swipeLeft(v: View) {
        val t = SystemClock.uptimeMillis()
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.width * 0.9f, y, 0))
        for (k in 1..5) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, v.width * (0.9f - k * 0.15f), y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, v.width * 0.15f, y, 0))
    }

    @Test
    fun tabsSwitchByTappingAndBySwiping() {
        val main = launch()
        assertEquals(listOf(true, false, false, false), marked(main))
        assertEquals(listOf("首页", "专题", "排行榜", "我的"), listOf(main.tab0, main.tab1, main.tab2, main.tab3).map { texts(it).single() })
        // A tab tap must both turn the pager to page 2 and move the mark.
        main.tab2.performClick()
        assertEquals(2, main.viewPage.currentItem)
        assertEquals(listOf(false, false, true, false), marked(main))
        // The swipe starts from page 2, so reaching page 3 shows that a page change alone, without
        // a tab click, updates the marks. The scroll settles asynchronously, hence the wait.
        swipeLeft(main.viewPage)
        waitFor("swipe to the mine tab") { main.viewPage.currentItem == 3 }
        assertEquals(listOf(false, false, false, true), marked(main))
    }

    @Test
    fun newerVersionOnTheServerOffersTheDownload() {
        val main = launch()
        // The update confirm appears only after a reply, so it is polled for. Its 确定 starts an
        // ACTION_VIEW on the apk url rather than an app screen.
        waitFor("update confirm") { Ui.confirm(main, "版本更新") != null }
        Ui.tap(Ui.confirm(main, "版本更新")!!, "确定")
        val open = Ui.next()!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.dataString, open.dataString!!.endsWith("/file/app-1.1.0.apk"))
    }

    @Test
    fun noticePopupOpensWithItsImageAndTextAndItsOkOpensTheArticle() {
        val main = launch()
        waitFor("notice") { Ui.popup<MainAdDialog>(main) != null }
        val notice = Ui.popup<MainAdDialog>(main)!!
        assertEquals("新片《星际远航》上线，欢迎观看。", notice.tv_content.text.toString())
        // The drawable is polled for separately, because it is set later than the notice text.
        waitFor("notice image") { notice.image_ad.drawable != null }
        notice.tv_ok.performClick()
        assertTrue(Ui.opened(CustomWebViewActivity::class.java).getStringExtra("url")!!.endsWith("ArticleApi/getArticleInfo?article_id=1"))
        assertFalse(notice.isShow)
    }

    @Test
    fun noticeOkFollowsItsTypeAndTheAllowance() {
        val main = launch()
        waitFor("notice") { Ui.popup<MainAdDialog>(main) != null }
        // The notice shown at launch is closed first, so each ok() below finds only the dialog it
        // has just raised.
        Ui.popup<MainAdDialog>(main)!!.image_colse.performClick()
        assertNull(Ui.popup<MainAdDialog>(main))
        // Feeds a NoticeBean straight to onAdContentSuccess and taps OK on the newest
        // MainAdDialog. associate_type picks the branch: 1 opens VideoActivity with video_id, 3
        // starts a view intent on link_url, and 4 starts nothing.
        fun ok(type: Int, set: NoticeBean.() -> Unit = {}): MainAdDialog {
            main.onAdContentSuccess(NoticeBean().apply { associate_type = type; set() })
            return Ui.popup<MainAdDialog>(main)!!.apply { tv_ok.performClick() }
        }
        ok(1) { video_id = 6 }
        Ui.opened(VideoActivity::class.java, "id" to "6")
        ok(3) { link_url = "https://www.example.com/x" }
        assertEquals("https://www.example.com/x", Ui.next()!!.dataString)
        // an activity notice (4) neither opens anything nor closes
        assertTrue(ok(4).isShow)
        assertNull(Ui.next())
        // With the allowance used up, the same type 1 notice shows the gate instead of the video.
        Ui.useUpAllowance()
        ok(1) { video_id = 6 }
        Ui.gateOffersGifts(main)
    }

    /**
     * Reads the first DbLookBean row directly from the dao session; the result is null once the
     * resume record has been removed.
     */
    private fun lookRecord(): DbLookBean? = App.instances.daoSession.loadAll<DbLookBean, Long>(DbLookBean::class.java).firstOrNull()

    @Test
    fun continueWatchingOpensTheVideoAtItsTimeAndDropsTheRecord() {
        // A resume record for video 4 at 3725 seconds. 3725 s is 1 h 2 min 5 s, which is shown as
        // 01:02:05.
        App.instances.daoSession.insert(DbLookBean(null, 4, "疾速营救", "3725"))
        val main = launch()
        assertEquals(View.VISIBLE, main.ll_show_time.visibility)
        assertEquals("疾速营救 观看至 01:02:05", main.tv_look_time.text.toString())
        main.tv_continue_look.performClick()
        // The saved seconds go out as the time extra, and the record is deleted once the video
        // opens.
        Ui.opened(VideoActivity::class.java, "id" to "4", "time" to "3725")
        assertEquals(View.GONE, main.ll_show_time.visibility)
        assertNull(lookRecord())
    }

    @Test
    fun closingTheBarDropsTheRecordAndAUsedUpAllowanceKeepsIt() {
        App.instances.daoSession.insert(DbLookBean(null, 4, "疾速营救", "59"))
        val main = launch()
        // With the allowance used up, the continue tap is gated and the record stays at 59 s.
        Ui.useUpAllowance()
        main.tv_continue_look.performClick()
        Ui.gateOffersGifts(main)
        assertEquals("59", lookRecord()!!.time)
        // Unlike the gated tap, the close button hides the bar and removes the record.
        main.image_close.performClick()
        assertEquals(View.GONE, main.ll_show_time.visibility)
        assertNull(lookRecord())
        // the next start has nothing to resume
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity::class.java).setup().get().ll_show_time.visibility)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeavesTheApp() {
        val main = launch()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press is consumed (onKeyDown returns true) and only shows the toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the app times the presses by the wall clock
        ShadowToast.reset()
        // More than two seconds have passed since the first press, so this press counts as a first
        // press again and the activity stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // This press comes within two seconds of the previous one, so the activity finishes and
        // the process is killed. ShadowProcess records the kill instead of ending the test JVM.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
