package com.evretix.testa

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.login.LoginActivity
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.AboutUsActivity
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.mine.ExchangeDialog
import com.evretix.testa.ui.mine.MineFragment
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.mine.mycollect.MyCollectActivity
import com.evretix.testa.ui.mine.setting.SettingActivity
import com.evretix.testa.ui.mine.setting.feedback.FeedBackActivity
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.record.WatchRecordActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.lxj.xpopup.core.BasePopupView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The mine tab and the screens it opens: records, collects, card key, settings, feedback, about, invite and sign-in. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * A getter, so each use reads the shadow of the application of the test that is currently
     * running.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        StandIn.use()
        // static to the process: a sign-in screen left over from an earlier test would block the next one
        LoginActivity.isShow = false
        LoginActivity.loginInstances = null
    }

    /**
     * Releases every GSY player after each test; one test here seeks playback to a saved position.
     */
    @After
    fun tearDown() = GSYVideoManager.releaseAllVideos()

    /**
     * Adds a watch history entry for video [id] as the current user through the API. The paging
     * test passes 60 + id as the seconds, so each row gets its own time.
     */
    private fun watched(id: Int, seconds: Int = 95) = api("VideoApi/setUserHistory", "token" to UserInfoUtils.getToken(), "video_id" to id, "duration" to seconds)
    private fun collected(id: Int) = api("VideoApi/setUserCollect", "token" to UserInfoUtils.getToken(), "video_id" to id)

    /**
     * Clicking tab3 selects the mine page. single() fails if the fragment manager holds no
     * MineFragment or more than one.
     */
    private fun mine(main: MainActivity): MineFragment {
        main.findViewById<View>(R.id.tab3).performClick()
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    /**
     * Clicks the entry with id [entry] on the mine tab's view; the caller then picks up whatever
     * it started.
     */
    private fun open(main: MainActivity, entry: Int) = mine(main).view!!.findViewById<View>(entry).performClick()
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Unlike Ui.popup, this takes a class, and last() throws when no matching popup is attached
     * instead of returning null.
     */
    private fun <T : BasePopupView> popup(a: Activity, cls: Class<T>): T {
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        return cls.cast((0 until root.childCount).map { root.getChildAt(it) }.last { cls.isInstance(it) })
    }

    /** Clicks the visible text [label] (confirm dialogs are built in code, without ids). */
    private fun tap(a: Activity, label: String) {
        // Hidden views and their subtrees are skipped, and children are searched from last to
        // first. A label in a dialog stacked over the screen is therefore found before an equal
        // label underneath. The matched TextView itself is clicked, with no climb to a clickable
        // parent.
        fun find(v: View): View? = if (v.visibility != View.VISIBLE) null else if (v is TextView && v.text.toString() == label) v
        else (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(a.window.decorView)!!.performClick()
    }

    private fun rows(list: RecyclerView, n: Int): List<View> {
        // Waits until exactly n rows are attached, then returns them in layout order, so index 0
        // is the top row.
        waitFor("$n rows") { list.childCount == n }
        return (0 until n).map { list.getChildAt(it) }
    }

    /** Scrolls the list to its end and drags on, as a user does to load the next page. */
    private fun pullUp(a: Activity) {
        (a.v<View>(R.id.recyclerView).parent.parent as View).scrollTo(0, Int.MAX_VALUE)
        // After the scroll, the drag runs from the layout's centre with offsets 0, -40, -400 and
        // -400 px for down, move, move and up. Every event carries time 0.
        val layout = a.v<View>(R.id.refresh_layout)
        val x = layout.width / 2f
        val y = layout.height / 2f
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to -40, MotionEvent.ACTION_MOVE to -400, MotionEvent.ACTION_UP to -400))
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0))
    }

    /**
     * Same queue as Ui.next: each call consumes one started intent.
     */
    private fun nextStarted() = app.nextStartedActivity

    /** The account signs in on another phone, so this token goes stale; the mine tab's getUserInfo answers -1. */
    private fun staleToken(main: MainActivity): LoginActivity {
        // Passes UserInfoUtils.getSerivalNumber() as open_id, so this call signs in the very
        // account the app holds, and the token the app saved goes stale.
        api("PublicApi/thirdPartyLogin", "open_id" to UserInfoUtils.getSerivalNumber())
        mine(main)
        return follow(LoginActivity::class.java)
    }

    /**
     * Needs a phone number that the sign-in screen accepts; 12345678901 is refused in a test
     * below. The code is polled for because its request is answered asynchronously, and the helper
     * returns only once the sign-in screen is finishing.
     */
    private fun signIn(login: LoginActivity, phone: String) {
        login.v<EditText>(R.id.ed_phone).setText(phone)
        login.v<View>(R.id.tv_get_code).performClick()
        waitFor("sms code") { BackendStandIn.smsCode(phone) != null }
        login.v<EditText>(R.id.ed_qrcode).setText(BackendStandIn.smsCode(phone))
        login.v<View>(R.id.tv_submit).performClick()
        waitFor("sign-in") { login.isFinishing }
    }

    @Test
    fun mineTabShowsTheAllowanceAndTheStripsOpenTheirVideos() {
        val main = launch()
        watched(1)
        collected(4)
        val mine = mine(main)
        val view = mine.view!!
        val history = rows(view.findViewById(R.id.recyclerView), 1)
        val collect = rows(view.findViewById(R.id.recyclerView_collect), 1)
        assertEquals("今日剩余观影次数：5/0", view.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals(listOf("长安夜行"), texts(history[0]))
        assertEquals(listOf("疾速营救"), texts(collect[0]))

        history[0].performClick()
        var intent = nextStarted()
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("id"))
        // The history row passes its history_id as historyid and the collect row its collect_id as
        // collectid, each equal to the fragment's list entry at the same index.
        assertEquals(mine.datalist[0].history_id, intent.getStringExtra("historyid"))
        collect[0].performClick()
        intent = nextStarted()
        assertEquals("4", intent.getStringExtra("id"))
        assertEquals(mine.collectList[0].collect_id, intent.getStringExtra("collectid"))
    }

    @Test
    fun mineEntriesOpenTheirScreens() {
        val main = launch()
        val view = mine(main).view!!
        // Drains the intents started while the tab loaded, so each click below is compared with
        // its own intent.
        while (nextStarted() != null) continue
        for ((id, cls) in listOf(R.id.image_leftsearch to SearchActivity::class.java, R.id.image_rightset to SettingActivity::class.java,
            R.id.ll_history to WatchRecordActivity::class.java, R.id.ll_offline_cache to OffCacheActivity::class.java,
            R.id.ll_my_collect to MyCollectActivity::class.java, R.id.ll_feedback to FeedBackActivity::class.java,
            R.id.ll_about_us to AboutUsActivity::class.java, R.id.ll_share to MyGiftActivity::class.java)) {
            view.findViewById<View>(id).performClick()
            assertStarted(cls)
        }
        // The disclaimer entry opens the shared web screen, with the title and url passed as
        // extras.
        view.findViewById<View>(R.id.ll_speck).performClick()
        val intent = nextStarted()
        assertEquals(CustomWebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("免责声明", intent.getStringExtra("title"))
        assertTrue(intent.getStringExtra("url")!!.endsWith("/Api/AboutApi/getDisclaimer"))
    }

    @Test
    fun cardKeyGoesToTheServerWhichRefusesIt() {
        val main = launch()
        open(main, R.id.ll_gift)
        val dialog = popup(main, ExchangeDialog::class.java)
        // A key of spaces only is refused locally with a toast, and the dialog stays open.
        dialog.findViewById<EditText>(R.id.et_password).setText("   ")
        dialog.findViewById<View>(R.id.image_ok).performClick()
        assertEquals("请输入卡密", toast())
        assertTrue(dialog.isShow)

        // A key with surrounding spaces is sent. The dialog closes at once, and the refusal
        // arrives later as a toast.
        dialog.findViewById<EditText>(R.id.et_password).setText(" VIP-8888 ")
        dialog.findViewById<View>(R.id.image_ok).performClick()
        assertFalse(dialog.isShow)
        waitFor("the refusal") { toast() == "卡密无效或已被使用" }
    }

    @Test
    fun watchRecordPagesDeletesTheChosenRowsAndPlaysFromTheSavedTime() {
        val main = launch()
        // Twelve records with times of 61 to 72 s. The first page holds ten rows, and the pull-up
        // adds the last two.
        for (id in 1..12) watched(id, 60 + id)
        open(main, R.id.ll_history)
        val a = follow(WatchRecordActivity::class.java)
        val list = a.v<RecyclerView>(R.id.recyclerView)
        rows(list, 10)
        pullUp(a)
        rows(list, 12)

        // tv_right turns on edit mode, which shows the ll_edit bar. Deleting with nothing ticked
        // only shows a toast.
        a.v<View>(R.id.tv_right).performClick()
        assertEquals(View.VISIBLE, a.v<View>(R.id.ll_edit).visibility)
        a.v<View>(R.id.tv_del).performClick()
        assertEquals("请选择需要删除的记录", toast())
        a.v<View>(R.id.tv_selectall).performClick()
        assertEquals("取消全选", a.text(R.id.tv_selectall))
        // unticking the newest record (video 12) keeps it
        rows(list, 12)[0].findViewById<View>(R.id.image_check).performClick()
        assertEquals("全选", a.text(R.id.tv_selectall))
        // Eleven records are ticked. After 确定, only video 12 remains, at 72 s, shown as 00:01:12.
        a.v<View>(R.id.tv_del).performClick()
        tap(a, "确定")
        waitFor("the deletion") { a.datalist.size == 1 }
        assertEquals("海边的夏天", a.datalist[0].video_title)
        assertEquals("观看至 00:01:12", a.datalist[0].time)

        // Tapping that row opens video 12, and playback must reach 72 000 ms, the saved time.
        rows(list, 1)[0].findViewById<View>(R.id.rl_tag).performClick()
        val video = follow(VideoActivity::class.java)
        assertEquals("12", video.intent.getStringExtra("id"))
        waitFor("play from 72 s") { GSYVideoManager.instance().currentPosition >= 72_000 }
    }

    @Test
    fun watchRecordLoadMoreThatFailsEndsItsSpinnerAndAsksForTheSamePageAgain() {
        val main = launch()
        for (id in 1..12) watched(id)
        open(main, R.id.ll_history)
        val a = follow(WatchRecordActivity::class.java)
        val list = a.v<RecyclerView>(R.id.recyclerView)
        rows(list, 10)
        // With requests failing, the load-more must still end its spinner. Once StandIn.use()
        // restores the backend, the next pull-up fetches the second page again, giving 12 rows
        // rather than skipping ahead.
        failRequests()
        pullUp(a)
        waitFor("the load-more spinner to end") { !spinning(a.v(R.id.refresh_layout)) }
        StandIn.use()
        pullUp(a)
        rows(list, 12)
    }

    @Test
    fun myCollectsPageDeleteTheChosenRowAndOpenTheVideo() {
        val main = launch()
        // Eleven collects: ten arrive on the first page and the eleventh after the pull-up. Row 0
        // is video 11, the only one ticked.
        for (id in 1..11) collected(id)
        open(main, R.id.ll_my_collect)
        val a = follow(MyCollectActivity::class.java)
        val list = a.v<RecyclerView>(R.id.recyclerView)
        rows(list, 10)
        pullUp(a)
        rows(list, 11)

        a.v<View>(R.id.tv_right).performClick()
        rows(list, 11)[0].findViewById<View>(R.id.image_check).performClick()
        a.v<View>(R.id.tv_del).performClick()
        tap(a, "确定")
        // Ten remain without video 11, so row 0 is now video 10, and its collect_id travels as
        // collectid.
        waitFor("the deletion") { a.datalist.size == 10 }
        assertTrue(a.datalist.none { it.video_id == "11" })

        rows(list, 10)[0].findViewById<View>(R.id.ll_course).performClick()
        val intent = nextStarted()
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertEquals("10", intent.getStringExtra("id"))
        assertEquals(a.datalist[0].collect_id, intent.getStringExtra("collectid"))
    }

    @Test
    fun settingsClearTheCacheAndLogOutToTheAnonymousUser() {
        val main = launch()
        // The anonymous user is kept so that logout can be compared against it.
        val anonymous = UserInfoUtils.getUserInfoData().user!!
        signIn(staleToken(main), "13700000001")
        // 2 shl 20 is 2 097 152 bytes written under the cache dir, so the shown size is at least
        // 2.0 MB.
        File(main.cacheDir, "pics").writeBytes(ByteArray(2 shl 20))
        // Finishing sign-in starts a new MainActivity, and that one is used from here on.
        val newMain = follow(MainActivity::class.java)
        open(newMain, R.id.image_rightset)
        val a = follow(SettingActivity::class.java)
        assertTrue(a.text(R.id.tv_clear_cache).removeSuffix("MB").toDouble() >= 2.0)
        a.v<View>(R.id.ll_clear_cache).performClick()
        tap(a, "确定")
        assertEquals("0.00MB", a.text(R.id.tv_clear_cache))
        assertFalse(File(main.cacheDir, "pics").exists())

        // Logout asks through a dialog with tv_ok. Afterwards the saved user has the anonymous
        // user_id and is_login "0" rather than no user at all.
        a.v<View>(R.id.tv_logout).performClick()
        a.v<View>(R.id.tv_ok).performClick()
        waitFor("logout") { a.isFinishing }
        val user = UserInfoUtils.getUserInfoData().user!!
        assertEquals(anonymous.user_id, user.user_id)
        assertEquals("0", user.is_login)
        assertFalse(UserInfoUtils.isLogin())
    }

    @Test
    fun feedbackIsSentAndTheScreenCloses() {
        val main = launch()
        open(main, R.id.ll_feedback)
        val a = follow(FeedBackActivity::class.java)
        // Empty content only shows a toast and keeps the screen. With content, the screen finishes
        // once the reply arrives, followed by the success toast.
        a.v<View>(R.id.tv_submit).performClick()
        assertEquals("请输入反馈内容", toast())
        assertFalse(a.isFinishing)
        a.v<EditText>(R.id.ed_content).setText("缓存速度很快")
        a.v<View>(R.id.tv_submit).performClick()
        waitFor("the reply") { a.isFinishing }
        assertEquals("提交成功，感谢您的反馈", toast())
    }

    @Test
    fun aboutUsOpensTheCopyrightPageWhoseBackKeyGoesBackInItsHistoryFirst() {
        val main = launch()
        open(main, R.id.ll_about_us)
        val about = follow(AboutUsActivity::class.java)
        assertEquals("版本号:1.0", about.text(R.id.tv_version))
        // The content holds exactly one ClickableSpan, and calling its onClick directly stands in
        // for a tap on the linked words.
        val content = about.v<TextView>(R.id.tv_content)
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)

        val web = follow(CustomWebViewActivity::class.java)
        val url = "http://app.videoapp.example/index.php/Api/AboutApi/getCopyright"
        val wv = web.v<WebView>(R.id.wv)
        assertEquals(url, shadowOf(wv).lastLoadedUrl)
        assertEquals("版权声明", web.text(R.id.tv_title))
        // the page follows a link
        shadowOf(wv).pushEntryToHistory(url)
        shadowOf(wv).pushEntryToHistory("http://app.videoapp.example/next")
        web.onBackPressed()
        assertFalse(web.isFinishing)
        assertEquals(url, wv.url)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun webPageOpenedWithNoMainScreenStepsBackInItsHistoryBeforeOpeningIt() {
        // opened on its own, with no main screen alive
        MainActivity.mainActivityInstance = null
        // toMain is set and no main screen exists. With three history entries, the system back and
        // image_back each step back one page and start nothing. Only the third back finishes the
        // screen and starts MainActivity.
        val url = "http://app.videoapp.example/index.php/Api/ArticleApi/getArticleInfo?article_id=1"
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity::class.java)
            .putExtra("url", url).putExtra("title", "文章详情").putExtra("toMain", true)
        val web = Robolectric.buildActivity(CustomWebViewActivity::class.java, intent).setup().get()
        val wv = web.v<WebView>(R.id.wv)
        shadowOf(wv).pushEntryToHistory(url)
        shadowOf(wv).pushEntryToHistory("http://app.videoapp.example/next")
        shadowOf(wv).pushEntryToHistory("http://app.videoapp.example/last")
        while (nextStarted() != null) continue
        web.onBackPressed()
        web.v<View>(R.id.image_back).performClick()
        assertEquals(url, wv.url)
        assertFalse(web.isFinishing)
        assertNull(nextStarted())
        web.onBackPressed()
        assertTrue(web.isFinishing)
        assertStarted(MainActivity::class.java)
    }

    @Test
    fun mineTabMarkedVisibleBeforeItsViewExistsShowsTheUserOnceItIsThere() {
        // The second MainActivity is only created, not started, when tab3 is clicked.
        launch()
        val c = Robolectric.buildActivity(MainActivity::class.java).create()
        // the tab is chosen before the pager's first layout, so the pager marks the mine page visible as it adds it
        c.get().findViewById<View>(R.id.tab3).performClick()
        // start, resume and visible then lay the pager out, and the mine view must still fill in
        // the allowance text.
        val view = mine(c.start().resume().visible().get()).view!!
        waitFor("the allowance") { view.findViewById<TextView>(R.id.tv_num).text.startsWith("今日剩余观影次数") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved card
    fun inviteScreenSharesSavesItsCardAndOpensItsBanner() {
        val main = launch()
        val code = UserInfoUtils.getUserInfoData().user!!.share_code
        // A friend signs up with this user's share_code, so the invite count reads 1.
        api("PublicApi/thirdPartyLogin", "open_id" to "friend-phone", "share_code" to code)
        open(main, R.id.ll_share)
        val a = follow(MyGiftActivity::class.java)
        waitFor("promotion info") { a.giftBean != null }
        assertTrue(a.text(R.id.tv_www).contains(code!!))
        assertEquals("已邀请1人", a.text(R.id.tv_people_num))
        assertEquals(3, a.adapter!!.data.size)

        a.v<View>(R.id.tv_copy).performClick()
        waitFor("the copy") { toast() == "复制成功" }
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is the promotion's share_content, followed by a link ending in this
        // user's share_code.
        assertTrue(clip.startsWith(a.giftBean!!.share_content) && clip.endsWith("?share_code=$code"))

        val card = File(UrlUtils.CATCH_VIDEO_PATH + "sharecode.jpg")
        // The card is deleted first, so a non-empty file shows that this save wrote it.
        card.delete()
        a.v<View>(R.id.tv_save).performClick()
        assertEquals("保存成功", toast())
        assertTrue(card.length() > 0)

        a.v<View>(R.id.image_ad).performClick()
        val intent = nextStarted()
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertEquals("6", intent.getStringExtra("id"))
    }

    @Test
    fun staleTokenOpensSignInWhichTakesTheSmsCode() {
        val main = launch()
        val login = staleToken(main)
        // An eleven-digit number that the screen rejects: a toast appears and no code is issued
        // for it.
        login.v<EditText>(R.id.ed_phone).setText("12345678901")
        login.v<View>(R.id.tv_get_code).performClick()
        assertEquals("请输入有效手机号", toast())
        assertNull(BackendStandIn.smsCode("12345678901"))

        val phone = "13912345678"
        login.v<EditText>(R.id.ed_phone).setText(phone)
        login.v<View>(R.id.tv_get_code).performClick()
        // Waits for the issued code and for the button's count-down to read 57S; while it counts
        // down, the button is not clickable.
        waitFor("the count-down") { BackendStandIn.smsCode(phone) != null && login.text(R.id.tv_get_code) == "57S" }
        assertFalse(login.v<View>(R.id.tv_get_code).isClickable)
        // A code with an extra leading character is refused, and the screen stays open.
        login.v<EditText>(R.id.ed_qrcode).setText("x" + BackendStandIn.smsCode(phone))
        login.v<View>(R.id.tv_submit).performClick()
        waitFor("the refusal") { toast() == "验证码错误" }
        assertFalse(login.isFinishing)

        login.v<EditText>(R.id.ed_qrcode).setText(BackendStandIn.smsCode(phone))
        login.v<View>(R.id.tv_submit).performClick()
        waitFor("sign-in") { login.isFinishing }
        // Success finishes sign-in and starts MainActivity. The saved user is then signed in with
        // this phone.
        follow(MainActivity::class.java)
        val user = UserInfoUtils.getUserInfoData().user!!
        assertEquals("1", user.is_login)
        assertEquals(phone, user.mobile)
    }

    @Test
    fun backKeyOnSignInSignsInAnonymouslyAgain() {
        val main = launch()
        val anonymous = UserInfoUtils.getUserInfoData().user!!
        // Backing out of sign-in signs in anonymously again: the same user_id, a new token and
        // is_login "0".
        staleToken(main).onBackPressed()
        follow(MainActivity::class.java)
        val user = UserInfoUtils.getUserInfoData().user!!
        assertEquals(anonymous.user_id, user.user_id)
        assertNotEquals(anonymous.token, user.token)
        assertEquals("0", user.is_login)
    }
}
