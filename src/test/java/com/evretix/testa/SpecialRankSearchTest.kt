/*
 * Covers the specials and rankings tabs, their detail screens, and the search and results screens.
 * The tests check rows loading by page, taps opening VideoActivity or the next screen, the
 * allowance gate, behaviour with no network, and spinners stopping when requests fail or return no
 * data. Screens are reached from a launched MainActivity by clicking tab1 or tab2 and then
 * following started activities, and intents are consumed one at a time from the application
 * shadow. offline, failRequests and answerWithoutData change what later requests see, so the tests
 * call them only after the data they check has loaded.
 */
package com.evretix.testa

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.evretix.testa.ui.list.ListFragment
import com.evretix.testa.ui.list.listdetail.ListDetailActivity
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.search.SearchResultActivity
import com.evretix.testa.ui.search.SearchResultFragment
import com.evretix.testa.ui.special.SpecialFragment
import com.evretix.testa.ui.special.specialdetail.SpecialDetailActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.UserInfoUtils
import com.lxj.xpopup.core.ConfirmPopupView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_list_detail.*
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.activity_search_result.*
import kotlinx.android.synthetic.main.activity_special_detail.image_bg
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class SpecialRankSearchTest {
    @Before
    fun setUp() = StandIn.use()

    @After
    fun tearDown() = GSYVideoManager.releaseAllVideos()

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recyclerView)
    private fun Fragment.list() = view!!.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Returns the TextView itself, so callers read .text from it or hand it to searchFrom.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Sets the shadow ConnectivityManager's active network to null, so later checks find no
     * network.
     */
    private fun offline() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    /**
     * Clicks tab1 when i is 1 and tab2 for any other value, then returns the first fragment of
     * type T held by the fragment manager.
     */
    private inline fun <reified T> MainActivity.tab(i: Int): T {
        (if (i == 1) tab1 else tab2).performClick()
        return supportFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /** Waits until [list] has [n] rows laid out. */
    private fun rows(list: RecyclerView, n: Int) = waitFor("$n rows") { list.adapter!!.itemCount == n && list.childCount == n }

    /** Taps the view [id] inside row [row] of [list]. */
    private fun tap(list: RecyclerView, row: Int, id: Int) {
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue(list.getChildAt(row).findViewById<View>(id).performClick())
    }

    /** Pulls [refresh] down and waits for its spinner to stop. */
    private fun refreshSettles(refresh: SmartRefreshLayout) {
        // autoRefresh returns false if the layout does not start a refresh, which fails the test;
        // the spinner then has 5 s to stop.
        assertTrue(refresh.autoRefresh())
        waitFor("spinner to stop", 5_000) { !spinning(refresh) }
    }

    /** Points the app at a server that answers every request with success but no data. */
    private fun answerWithoutData() {
        // Port 0 lets the system choose a free port. Every path gets HTTP 200 with status 1, an
        // info text and no data field.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { e ->
            val body = "{\"status\":1,\"info\":\"暂无数据\"}".toByteArray()
            e.sendResponseHeaders(200, body.size.toLong())
            e.responseBody.use { it.write(body) }
        }
        server.start()
        // Requests made after this point go to the local server, because the base url is read from
        // the api.base property.
        System.setProperty("api.base", "http://127.0.0.1:" + server.address.port)
    }

    /** The video screen the app starts next, checked for the video's id. */
    private fun assertOpensVideo(id: String) {
        // Consumes one started intent; a null intent fails the class comparison before its extra
        // is read.
        val next = app.nextStartedActivity
        assertEquals(VideoActivity::class.java.name, next?.component?.className)
        assertEquals(id, next.getStringExtra("id"))
    }

    private fun assertOpensResults(keyword: String) {
        val next = app.nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, next?.component?.className)
        assertEquals(keyword, next.getStringExtra("keyword"))
    }

    private fun confirm(a: Activity): ConfirmPopupView? {
        val content = a.findViewById<ViewGroup>(android.R.id.content)
        // Returns the last ConfirmPopupView among the content frame's children, or null.
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<ConfirmPopupView>().lastOrNull()
    }

    private fun press(popup: View, text: String) {
        val found = ArrayList<View>()
        // findViewsWithText matches on containment and ignores case, so the filter keeps only a
        // view whose text is exactly [text]. first() throws when no such view exists.
        popup.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first { (it as TextView).text == text }.performClick()
    }

    /** The user as the app keeps it once the server has counted every allowed view. */
    private fun useUpAllowance() {
        // Same state as Ui.useUpAllowance, but without checking the remaining count.
        val info = UserInfoUtils.getUserInfoData()
        info.user!!.view_times = info.user!!.allow_times
        UserInfoUtils.saveUserInfoData(info)
    }

    /** With the allowance used up, [tapVideo] asks "观看次数不足" instead, and its 确定 opens MyGiftActivity. */
    private fun assertInvites(a: Activity, tapVideo: () -> Unit) {
        // Unlike Ui.gateOffersGifts, the title only has to appear somewhere among the popup's
        // texts, and the popup's closing is not checked.
        tapVideo()
        val ask = confirm(a)!!
        assertTrue(texts(ask).contains("观看次数不足"))
        press(ask, "确定")
        assertStarted(MyGiftActivity::class.java)
    }

    private fun SearchResultActivity.tabs() = supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>()

    private fun openSearch(main: MainActivity): SearchActivity {
        // The search screen is reached through image_right on the specials tab.
        main.tab<SpecialFragment>(1).view!!.findViewById<View>(R.id.image_right).performClick()
        return follow(SearchActivity::class.java)
    }

    private fun searchFrom(box: TextView, word: String) {
        // Setting the text and firing IME_ACTION_SEARCH stands in for pressing search on the
        // keyboard.
        box.text = word
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun specialsTabListsSpecialsByPageAndOpensOneWithItsHeaderAndGrid() {
        val special = launch().tab<SpecialFragment>(1)
        val list = special.list()
        rows(list, 2)
        assertEquals(listOf("年度热播合集", "科幻之夜"), texts(list))
        // page 2 is empty on the stand-in: it is appended, the first page stays
        loadMore(special.view!!.findViewById(R.id.refresh_layout))
        // page moves to 2 while the list keeps its two rows.
        waitFor("page 2") { special.page == 2 && special.listData.size == 2 }

        // Row 1 is 科幻之夜. Its detail lists three videos, and the grid's row 1, 星之旅人, opens video
        // 11.
        tap(list, 1, R.id.rel_click)
        val detail = follow(SpecialDetailActivity::class.java)
        rows(detail.list(), 3)
        assertEquals("科幻之夜", detail.text(R.id.tv_title).text)
        assertEquals("星辰大海的故事。", detail.text(R.id.tv_desc).text)
        waitFor("header image") { detail.image_bg.drawable != null }
        assertEquals(listOf("星际远航", "星之旅人", "疾速营救"), detail.dataList.map { it.video_title })
        tap(detail.list(), 1, R.id.image_view)
        assertOpensVideo("11")
        useUpAllowance()
        assertInvites(detail) { tap(detail.list(), 1, R.id.image_view) }
    }

    @Test
    fun specialsOfflineShowTheCopyCachedOnline() {
        // The first launch loads the specials online. After the network is cut, a second launch
        // must show the same two specials from the copy saved earlier.
        rows(launch().tab<SpecialFragment>(1).list(), 2)
        offline()
        val list = launch().tab<SpecialFragment>(1).list()
        rows(list, 2)
        assertEquals(listOf("年度热播合集", "科幻之夜"), texts(list))
    }

    @Test
    fun rankingsShowEachCategoryTopVideoAndRowsAndOpenTheFullRanking() {
        val ranking = launch().tab<ListFragment>(2)
        val list = ranking.list()
        rows(list, 4)
        val first = list.getChildAt(0)
        // A ranking row shows the category, rank 1, then the top video's texts, followed by the
        // texts of its inner rows.
        assertEquals(listOf("电视剧", "1", "长安夜行", "长安城里的奇案"), texts(first).take(4))
        assertTrue(texts(first).containsAll(listOf("城市之光", "迷雾追踪", "海边的夏天")))
        // the top video's tap area is rel_click, which the adapter registers for child clicks
        tap(list, 1, R.id.rel_click)
        // Row 1's top video is video 6, and inner row 0 of row 0 opens video 2.
        assertOpensVideo("6")
        val rowsOfFirst = first.findViewById<RecyclerView>(R.id.recyclerview)
        rows(rowsOfFirst, 3)
        tap(rowsOfFirst, 0, R.id.layout)
        assertOpensVideo("2")

        // tv_more on row 0 opens the full ranking for that category: the header is the top video,
        // video 1, and the list shows the next three.
        tap(list, 0, R.id.tv_more)
        val detail = follow(ListDetailActivity::class.java)
        rows(detail.recy_item, 3)
        assertEquals("电视剧排行榜", detail.text(R.id.tv_title).text)
        assertEquals("长安夜行", detail.tv_name.text)
        assertEquals("1", detail.tv_level.text)
        assertEquals(listOf("城市之光", "迷雾追踪", "海边的夏天"), detail.dataList.map { it.video_title })
        detail.rel_content.performClick()
        assertOpensVideo("1")
        tap(detail.recy_item, 2, R.id.rel_content)
        assertOpensVideo("12")

        // Once the allowance is used up, each of the four video taps is gated.
        useUpAllowance()
        assertInvites(detail) { detail.rel_content.performClick() }
        assertInvites(detail) { tap(detail.recy_item, 2, R.id.rel_content) }
        assertInvites(ranking.activity!!) { tap(list, 1, R.id.rel_click) }
        assertInvites(ranking.activity!!) { tap(rowsOfFirst, 0, R.id.layout) }
    }

    @Test
    fun searchShowsHistoryAndHotWordsEachOpeningTheResultsAndClearsHistoryAfterAsking() {
        val main = launch()
        var search = openSearch(main)
        // Five hot words load while the history list is still hidden, because no search has been
        // kept yet.
        rows(search.hotrecyclerView, 5)
        assertEquals(View.GONE, search.list().visibility)
        // Hot word row 1 is 星际远航, and tapping it opens the results for that keyword.
        tap(search.hotrecyclerView, 1, R.id.rl_tag)
        val results = follow(SearchResultActivity::class.java)
        assertEquals("星际远航", results.keyword)
        waitFor("results") { results.mTitleDataList.isNotEmpty() }

        // the search was kept: the history now lists it
        search = openSearch(main)
        rows(search.list(), 1)
        assertEquals(listOf("星际远航"), texts(search.list()))
        tap(search.list(), 0, R.id.rl_tag)
        assertOpensResults("星际远航")
        searchFrom(search.text(R.id.ed_keyword), "少年")
        assertOpensResults("少年")

        // Clearing asks first. The history keeps its one entry until 确定, then empties, and the
        // list is hidden.
        search.image_clear.performClick()
        val ask = confirm(search)!!
        assertTrue(texts(ask).contains("确定要清空历史记录？"))
        assertEquals(1, search.historyList.size)
        press(ask, "确定")
        waitFor("history cleared") { search.historyList.isEmpty() && search.list().visibility == View.GONE }
    }

    @Test
    fun searchOfflineShowsTheNetworkToastInsteadOfResults() {
        val search = openSearch(launch())
        // The network is cut after the search screen has opened, so the search shows the toast and
        // starts nothing.
        offline()
        searchFrom(search.text(R.id.ed_keyword), "星")
        assertEquals("无法连接网络,请检查网络", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun resultsBuildTabsListVideosByPageAndSearchingAgainReplacesThem() {
        searchFrom(openSearch(launch()).text(R.id.ed_keyword), "星")
        val results = follow(SearchResultActivity::class.java)
        // 星 matches three videos in three categories, so four tabs are built with 全部 (cateId 0)
        // first.
        waitFor("tabs") { results.mTitleDataList.size == 4 }
        assertEquals(listOf("全部", "电影", "综艺", "动漫"), results.mTitleDataList.map { it.cate_title })
        val all = results.tabs().first { it.cateId == "0" }
        val list = all.list()
        rows(list, 3)
        assertEquals(listOf("星际远航", "奔跑吧朋友", "星之旅人"), all.mDataList.map { it.video_title })
        loadMore(all.view!!.findViewById(R.id.refresh_layout))
        // Page 2 adds nothing, so the 全部 tab keeps its three rows; the tab with cateId 4 lists
        // only 星之旅人.
        waitFor("page 2") { all.page == 2 && all.mDataList.size == 3 }
        val anime = results.tabs().first { it.cateId == "4" }
        waitFor("anime tab") { anime.mDataList.map { it.video_title } == listOf("星之旅人") }

        // the row's tap area is ll_search_result, which the adapter registers for child clicks
        tap(list, 2, R.id.ll_search_result)
        // Row 2 is 星之旅人, which opens video 11.
        assertOpensVideo("11")
        useUpAllowance()
        assertInvites(results) { tap(list, 2, R.id.ll_search_result) }

        // A new search from the results screen replaces the tabs rather than adding to them: 长安
        // gives only 全部 and 电视剧.
        searchFrom(results.text(R.id.ed_keyword), "长安")
        waitFor("new tabs") { results.mTitleDataList.map { it.cate_title } == listOf("全部", "电视剧") }
        assertEquals(listOf("0", "1"), results.tabs().map { it.cateId })
        val again = results.tabs()[0]
        rows(again.list(), 1)
        assertEquals(listOf("长安夜行"), again.mDataList.map { it.video_title })

        // A search with no matches shows ll_nodata and hides the pager.
        searchFrom(results.text(R.id.ed_keyword), "没有这部片")
        waitFor("no data") { results.ll_nodata.visibility == View.VISIBLE }
        assertEquals(View.GONE, results.viewPager.visibility)
    }

    @Test
    fun specialsAndRankingsStopTheirSpinnersWhenTheServerFailsOrSendsNoData() {
        // All four lists load first. With requests failing, the load-more and each refresh must
        // stop their spinners. With empty successful replies they must stop again, and the rows
        // already shown must remain.
        val main = launch()
        val special = main.tab<SpecialFragment>(1)
        rows(special.list(), 2)
        tap(special.list(), 1, R.id.rel_click)
        val specialDetail = follow(SpecialDetailActivity::class.java)
        rows(specialDetail.list(), 3)
        val ranking = main.tab<ListFragment>(2)
        rows(ranking.list(), 4)
        tap(ranking.list(), 0, R.id.tv_more)
        val rankingDetail = follow(ListDetailActivity::class.java)
        rows(rankingDetail.recy_item, 3)
        val refresh = special.view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        failRequests()
        loadMore(refresh)
        waitFor("load-more spinner to stop", 5_000) { !spinning(refresh) }
        val layouts = listOf<SmartRefreshLayout>(refresh, specialDetail.findViewById(R.id.refresh_layout),
            ranking.view!!.findViewById(R.id.refresh_layout), rankingDetail.findViewById(R.id.refresh_layout))
        layouts.forEach { refreshSettles(it) }
        answerWithoutData()
        layouts.forEach { refreshSettles(it) }
        assertEquals(listOf("年度热播合集", "科幻之夜"), texts(special.list()))
        assertEquals(4, ranking.listData.size)
    }

    @Test
    fun resultsStopTheirSpinnersWhenTheServerSendsNoData() {
        // After the results load, an empty successful refresh must stop the spinner and leave the
        // three rows in place.
        searchFrom(openSearch(launch()).text(R.id.ed_keyword), "星")
        val results = follow(SearchResultActivity::class.java)
        waitFor("tabs") { results.mTitleDataList.size == 4 }
        val all = results.tabs().first { it.cateId == "0" }
        rows(all.list(), 3)
        answerWithoutData()
        refreshSettles(all.view!!.findViewById(R.id.refresh_layout))
        assertEquals(3, all.mDataList.size)
    }
}
