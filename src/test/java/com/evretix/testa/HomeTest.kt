/*
 * Robolectric tests that drive the home tab of MainActivity and the screens it opens, checking
 * which tabs, banners, grids and sections appear and which activity and extras each tap starts.
 * Every test first calls StandIn.use(), launches the main activity, then polls with waitFor until
 * adapters reach the expected item counts, because the data arrives asynchronously. settle() lets
 * any remaining responses land before a count is treated as final. The private helpers find
 * fragments by type in the fragment managers, read cells through laid-out view holders, and rebind
 * holders to imitate recycling. Offline and failure cases are set up with offline() and
 * failRequests(), and StandIn.use() is called again before a load is expected to succeed.
 */
package com.evretix.testa

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evretix.testa.ui.Home.HomeContent.HomeContentFragment
import com.evretix.testa.ui.Home.HomeFragment
import com.evretix.testa.ui.Home.allcategray.AllCategrayActivity
import com.evretix.testa.ui.Home.categraydetail.CategrayDetailActivity
import com.evretix.testa.ui.Home.categraydetail.CategrayFramDialog
import com.evretix.testa.ui.Home.recommend.RecommDetailActivity
import com.evretix.testa.ui.Home.recommend.RecommendFragment
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.offcache.OffCacheActivity
import com.evretix.testa.ui.record.WatchRecordActivity
import com.evretix.testa.ui.search.SearchActivity
import com.evretix.testa.ui.video.VideoActivity
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.activity_categray_detail.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home_content.ll_categary
import kotlinx.android.synthetic.main.fragment_home_content.recyclerView as chips
import kotlinx.android.synthetic.main.fragment_home_content.tv_tag
import kotlinx.android.synthetic.main.fragment_home_recommend.ll_title
import kotlinx.android.synthetic.main.fragment_home_recommend.recy_bottom
import kotlinx.android.synthetic.main.fragment_home_recommend.recy_center
import kotlinx.android.synthetic.main.fragment_home_recommend.recy_like
import kotlinx.android.synthetic.main.fragment_home_recommend.refresh_layout
import kotlinx.android.synthetic.main.fragment_home_recommend.xbanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Runs before every test, so each test starts from StandIn.use() rather than from what the
     * previous test left behind.
     */
    @Before
    fun setUp() = StandIn.use()

    /**
     * Requires exactly one HomeFragment in the activity's fragment manager; single() throws if
     * there is none or more than one, so a missing home tab fails the test at this point.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    /**
     * Searches HomeFragment's child manager, so it finds the recommend page only after the pager
     * has attached it.
     */
    private fun recommend(main: MainActivity) = home(main).childFragmentManager.fragments.filterIsInstance<RecommendFragment>().single()
    /**
     * Picks the HomeContentFragment with the matching typeId; the tests use 1, 2 and 4. single
     * throws if that page is not attached yet.
     */
    private fun page(main: MainActivity, typeId: Int) =
        home(main).childFragmentManager.fragments.filterIsInstance<HomeContentFragment>().single { it.typeId == typeId }

    /** Lets the requests in flight come back. */
    private fun settle() = repeat(15) {
        // Each round advances the paused main looper by 100 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Sleeps 40 ms of real time so that background threads can post their results. Fifteen
        // rounds give about 1.5 s of looper time and 0.6 s of wall time.
        Thread.sleep(40)
    }

    /**
     * A RecyclerView with no adapter counts as empty, so waitFor predicates can poll before the
     * adapter is set.
     */
    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0
    /**
     * Works only for positions that have a laid-out holder. For a cell that is not laid out,
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun cell(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun chip(rv: RecyclerView, pos: Int) = cell(rv, pos).findViewById<View>(R.id.tv_name).performClick()
    /**
     * Reads every position through cell, so it needs all items of the list to be laid out at once.
     */
    private fun titles(rv: RecyclerView, id: Int) = (0 until count(rv)).map { text(cell(rv, it), id) }


    /** Binds the holder shown at [holderPos] to the data at [dataPos], as scrolling recycles it. */
    @Suppress("UNCHECKED_CAST")
    private fun rebind(rv: RecyclerView, holderPos: Int, dataPos: Int): View {
        // Takes the holder currently showing holderPos and binds it straight to another data index
        // without notifying the adapter. This shows whether a bind clears views that the previous
        // data had set.
        val h = rv.findViewHolderForAdapterPosition(holderPos)!!
        (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(h, dataPos)
        return h.itemView
    }

    /** Taps the banner page showing model [i]. */
    private fun tapBanner(b: XBanner, i: Int, models: Int) {
        // Expects the banner's first child to be its ViewPager.
        val pager = b.getChildAt(0) as ViewPager
        // position is a non-public field of ViewPager.LayoutParams, read by reflection, that holds
        // each page's adapter position. The test maps it to a model with position % models; with 3
        // models, a page at position 4 counts as model 1.
        val pos = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { pos.getInt(it.layoutParams) % models == i }.performClick()
    }

    private fun offline() {
        // Reads the application's ConnectivityManager so that its shadow can be changed.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clears the active network, so activeNetworkInfo reads null until a test sets a network
        // again.
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    /**
     * Expected tab titles in pager order. Index 2 is 电影, which the tab test taps and expects to
     * select pager item 2.
     */
    private val tabs = listOf("推荐", "电视剧", "电影", "综艺", "动漫")

    @Test
    fun categoryTabsComeFromTheServerWithRecommendFirst() {
        val home = home(launch())
        // The pager adapter appears only after the categories have loaded, so the test waits for
        // five pages before reading titles.
        waitFor("category tabs") { home.viewPager.adapter?.count == 5 }
        assertEquals(tabs, (0 until 5).map { home.viewPager.adapter!!.getPageTitle(it).toString() })
        // The indicator labels must match the pager titles one for one.
        assertEquals(tabs, texts(home.magicIndicator))
        Ui.tap(home.magicIndicator, "电影")
        assertEquals(2, home.viewPager.currentItem)
    }

    @Test
    fun headerButtonsOpenTheirScreens() {
        val home = home(launch())
        // Each header click is checked against its expected activity class before the next click.
        home.view_list.performClick()
        Ui.opened(AllCategrayActivity::class.java)
        home.ll_search.performClick()
        Ui.opened(SearchActivity::class.java)
        home.image_recorde.performClick()
        Ui.opened(WatchRecordActivity::class.java)
        home.image_download.performClick()
        Ui.opened(OffCacheActivity::class.java)
    }

    @Test
    fun recommendBannerTapsOpenVideoArticleAndLink() {
        val rec = recommend(launch())
        // Waits until the banner pager has three child pages, matching the three models passed to
        // tapBanner.
        waitFor("banner") { (rec.xbanner.getChildAt(0) as ViewPager).childCount == 3 }
        tapBanner(rec.xbanner, 0, 3)
        // Model 0 is expected to open video id 4, model 1 an article page whose url ends in
        // article_id=1, and model 2 an intent that carries a web address as its data.
        Ui.opened(VideoActivity::class.java, "id" to "4")
        tapBanner(rec.xbanner, 1, 3)
        assertTrue(Ui.opened(CustomWebViewActivity::class.java, "title" to "文章详情").getStringExtra("url")!!.endsWith("article_id=1"))
        tapBanner(rec.xbanner, 2, 3)
        assertEquals("https://www.example.com/", Ui.next()!!.dataString)
    }

    @Test
    fun recommendHotGridAndSectionsOpenVideosAndCategories() {
        val rec = recommend(launch())
        // Both lists must reach four items before their titles are read, because titles only reads
        // laid-out cells.
        waitFor("hot grid and sections") { count(rec.recy_center) == 4 && count(rec.recy_bottom) == 4 }
        assertEquals(listOf("星际远航", "长安夜行", "疾速营救", "城市之光"), titles(rec.recy_center, R.id.item_title))
        // Position 1 of the hot grid is 长安夜行, which is expected to open video id 1.
        cell(rec.recy_center, 1).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "1")

        assertEquals(listOf("电视剧", "电影", "综艺", "动漫"), titles(rec.recy_bottom, R.id.tv_ad_name))
        // Section 0 is 电视剧. Its head opens the category listing with type 1, and its banner opens
        // video id 1.
        val tv = cell(rec.recy_bottom, 0)
        assertEquals("长安夜行", text(tv, R.id.tv_ad_video_name))
        tv.findViewById<View>(R.id.ll_head).performClick()
        Ui.opened(CategrayDetailActivity::class.java, "type" to "1", "typename" to "电视剧")
        tv.findViewById<View>(R.id.rel_banner).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "1")
        // show_type 1 sections use the two-column cells, others the three-column ones
        val tvGrid = tv.findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(listOf("城市之光", "迷雾追踪", "海边的夏天"), titles(tvGrid, R.id.item_title))
        cell(tvGrid, 2).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "12")
        // Section 1 is 电影, which uses the other cell layout, so its titles are read from
        // tv_content instead of item_title.
        val filmGrid = cell(rec.recy_bottom, 1).findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(listOf("疾速营救", "欢乐一家人", "港城风云"), titles(filmGrid, R.id.tv_content))
        cell(filmGrid, 0).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "4")
    }

    @Test
    fun guessYouLikePagesAndRefreshes() {
        val main = launch()
        val rec = recommend(main)
        // Waits for the first ten items.
        waitFor("like list") { count(rec.recy_like) == 10 }
        // The test settles and then checks for 10 again, so responses that arrive late must not
        // grow the list.
        settle()
        assertEquals(10, count(rec.recy_like))
        assertEquals("星际远航", text(cell(rec.recy_like, 0), R.id.tv_name))
        // The first page has 10 items and the second adds 2, so the test waits for 12.
        loadMore(rec.refresh_layout)
        waitFor("second page") { count(rec.recy_like) == 12 }
        // back on the tab, the pages shown stay as they are
        home(main).viewPager.currentItem = 1
        home(main).viewPager.currentItem = 0
        settle()
        assertEquals(12, count(rec.recy_like))
        // Index 11 is the last item of the second page and is expected to open video id 5.
        cell(rec.recy_like, 11).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "5")
        // A refresh must replace the list with the first page only, so the count drops from 12
        // back to 10.
        rec.refresh_layout.autoRefresh()
        waitFor("refreshed first page") { count(rec.recy_like) == 10 }
    }

    @Test
    fun categoryPageShowsBannerChipsAndSections() {
        val main = launch()
        val tv = page(main, 1)
        // Once loaded, the 电视剧 page has three chips, three sections and four hot cells.
        waitFor("tv page") { count(tv.chips) == 3 && count(tv.recy_bottom) == 3 && count(tv.recy_center) == 4 }
        // This page's banner has one model, so every pager page maps to model 0.
        tapBanner(tv.xbanner, 0, 1)
        Ui.opened(VideoActivity::class.java, "id" to "1")
        assertEquals(listOf("古装", "都市", "悬疑"), titles(tv.chips, R.id.tv_content))
        cell(tv.chips, 1).performClick()
        // Chip 1, 都市, opens the listing with type 12.
        Ui.opened(CategrayDetailActivity::class.java, "type" to "12", "typename" to "都市")
        assertEquals("热播电视剧", tv.tv_tag.text.toString())
        // The heading opens the listing with type 1, and its name is the tag text just checked.
        tv.ll_title.performClick()
        Ui.opened(CategrayDetailActivity::class.java, "type" to "1", "typename" to "热播电视剧")
        cell(tv.recy_center, 0).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "1")
        assertEquals(listOf("古装", "都市", "悬疑"), titles(tv.recy_bottom, R.id.tv_title))
        val urban = cell(tv.recy_bottom, 1)
        urban.findViewById<View>(R.id.ll_head).performClick()
        Ui.opened(CategrayDetailActivity::class.java, "type" to "12", "typename" to "都市")
        urban.findViewById<View>(R.id.rel_banner).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "2")
        // recycler_view inside a section holds that section's videos. The first cell of 都市 is
        // expected to open video id 12.
        cell(urban.findViewById(R.id.recycler_view), 0).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "12")
    }

    @Test
    fun filmsPageIsAPagedGrid() {
        val film = page(launch(), 2)
        waitFor("films") { count(film.recy_center) == 4 }
        settle()
        // The 电影 page hides its chip row.
        assertEquals(View.GONE, film.ll_categary.visibility)
        assertEquals(listOf("星际远航", "欢乐一家人", "疾速营救", "港城风云"), titles(film.recy_center, R.id.item_title))
        // After the load-more and settle, the page counter moves to 2, while the grid is still
        // expected to hold 4 items.
        loadMore(film.refresh_layout)
        settle()
        assertEquals(2, film.page)
        assertEquals(4, count(film.recy_center))
        // Cell 3 is 港城风云, which is expected to open video id 7.
        cell(film.recy_center, 3).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "7")
    }

    @Test
    fun offlineTheHomeTabShowsItsCachedCopies() {
        val online = launch()
        // Waits until the recommend, 电视剧 and 电影 pages have all loaded online; settle then lets
        // every response finish before the network is cut.
        waitFor("pages loaded") {
            count(recommend(online).recy_bottom) == 4 && count(page(online, 1).chips) == 3 && count(page(online, 2).recy_center) == 4
        }
        settle()
        offline()
        // A fresh MainActivity is built after going offline. The assertions expect the same tabs,
        // banner count, chips, tag and lists that were shown online.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("cached tabs") { home(main).viewPager.adapter?.count == 5 }
        assertEquals(tabs, texts(home(main).magicIndicator))
        val rec = recommend(main)
        waitFor("cached recommend") { count(rec.recy_center) == 4 && count(rec.recy_bottom) == 4 }
        assertEquals(3, rec.bannerList.size)
        val tv = page(main, 1)
        waitFor("cached tv page") { count(tv.chips) == 3 && count(tv.recy_bottom) == 3 }
        assertEquals("都市", text(cell(tv.chips, 1), R.id.tv_content))
        assertEquals(1, tv.bannerList.size)
        assertEquals("热播电视剧", tv.tv_tag.text.toString())
        val film = page(main, 2)
        waitFor("cached films") { count(film.recy_center) == 4 }
        // With no network, the 电影 page must not be left with a spinning refresh.
        assertTrue(!spinning(film.refresh_layout))
        cell(tv.recy_center, 0).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "1")
    }

    @Test
    fun allCategoriesOpenAChannelWithItsFiltersAndGrid() {
        home(launch()).view_list.performClick()
        // The header's list button leads to the all-categories screen, whose grid lists the four
        // channels.
        val all = follow(AllCategrayActivity::class.java)
        val grid = all.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("channels") { count(grid) == 4 }
        assertEquals(listOf("电视剧", "电影", "综艺", "动漫"), titles(grid, R.id.tv_name))
        cell(grid, 1).performClick()
        val d = follow(CategrayDetailActivity::class.java)
        assertEquals("电影", d.tv_title.text.toString())
        // The filter rows are nullable until built, hence the !!. Six area chips are expected, and
        // five grid rows: one header plus four films.
        waitFor("filters and films") { count(d.recyclerView1!!) == 6 && count(d.recyclerView) == 5 }
        assertEquals(listOf("全部", "大陆", "香港", "美国", "日本", "韩国"), titles(d.recyclerView1!!, R.id.tv_name))
        assertEquals(listOf("全部", "2021", "2020", "2019", "2017"), titles(d.recyclerView2!!, R.id.tv_name))
        assertEquals(listOf("全部", "动作", "喜剧", "科幻"), titles(d.recyclerView3!!, R.id.tv_name))
        // row 0 of the grid is the filter header
        assertEquals(listOf("星际远航", "疾速营救", "欢乐一家人", "港城风云"), d.videolist.map { it.video_title })
        // Chip 3 of the area row is 美国, which narrows the list to two films.
        chip(d.recyclerView1!!, 3)
        waitFor("American films") { d.videolist.size == 2 }
        // tvNew switches the sort to newest; settle lets that reload finish before a genre is
        // chosen.
        d.tvNew!!.performClick()
        settle()
        chip(d.recyclerView3!!, 1)
        waitFor("American action films, newest first") { d.videolist.map { it.video_title } == listOf("疾速营救") }
        // The frame label joins the sort, area and genre, separated by •.
        assertEquals("最新•美国•动作", d.tv_categary_frame.text.toString())
        // Position 1 is the first film after the header row, 疾速营救, which opens video id 4.
        cell(d.recyclerView, 1).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "4")
    }

    @Test
    fun stickyFilterBarOpensTheSameChoicesAsADropDown() {
        val rec = recommend(launch())
        waitFor("sections") { count(rec.recy_bottom) == 4 }
        cell(rec.recy_bottom, 1).findViewById<View>(R.id.ll_head).performClick()
        val d = follow(CategrayDetailActivity::class.java)
        waitFor("films") { d.videolist.size == 4 && count(d.recyclerView1!!) == 6 }
        // Scrolling far past the filter rows and idling the looper is expected to show the sticky
        // bar fully opaque.
        d.nest_scrollview.scrollTo(0, 10_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, d.ll_categary_frame.visibility)
        assertTrue(d.ll_categary_frame.alpha >= 1f)
        d.ll_categary_frame.performClick()
        // Tapping the bar is expected to open a CategrayFramDialog that holds the same filter
        // rows.
        val dialog = Ui.popup<CategrayFramDialog>(d)!!
        val years = dialog.findViewById<RecyclerView>(R.id.recyclerView2)
        waitFor("dialog rows") { count(years) == 5 }
        assertEquals(listOf("全部", "2021", "2020", "2019", "2017"), titles(years, R.id.tv_name))
        // Chip 3 of the year row is 2019. Choosing it is expected to close the dialog and reload
        // the list.
        chip(years, 3)
        assertTrue(!dialog.isShow)
        waitFor("2019 films") { d.videolist.map { it.video_title } == listOf("疾速营救") }
        assertEquals("最热•2019", d.tv_categary_frame.text.toString())
        // The bar is scrolled into view again before the dialog is reopened.
        d.nest_scrollview.scrollTo(0, 10_000)
        d.ll_categary_frame.performClick()
        dialog.findViewById<View>(R.id.tv_new).performClick()
        // Tapping tv_new in the dialog sets sort to "2", and the label changes from 最热 to 最新 while
        // keeping 2019.
        waitFor("newest") { d.sort == "2" }
        assertEquals("最新•2019", d.tv_categary_frame.text.toString())
    }

    @Test
    fun todaysHotIsAPagedGrid() {
        val rec = recommend(launch())
        waitFor("hot grid") { count(rec.recy_center) == 4 }
        rec.ll_title.performClick()
        val hot = follow(RecommDetailActivity::class.java)
        assertEquals("今日热播", hot.tv_title.text.toString())
        // The first page has 10 items. The second page adds 2, and index 11 is 港城风云, which opens
        // video id 7.
        waitFor("first page") { count(hot.recyclerView) == 10 }
        loadMore(hot.refresh_layout)
        waitFor("second page") { count(hot.recyclerView) == 12 }
        assertEquals("港城风云", text(cell(hot.recyclerView, 11), R.id.tv_title))
        cell(hot.recyclerView, 11).performClick()
        Ui.opened(VideoActivity::class.java, "id" to "7")
    }

    @Test
    fun failedLoadsOnTheHomeTabStopTheirSpinnersAndKeepThePage() {
        val main = launch()
        val rec = recommend(main)
        val film = page(main, 2)
        waitFor("lists") { count(rec.recy_like) == 10 && count(film.recy_center) == 4 }
        settle()
        // From here, loads are expected to fail. Both spinners must stop, and the films page
        // counter must stay at 1.
        failRequests()
        loadMore(rec.refresh_layout)
        loadMore(film.refresh_layout)
        waitFor("failed pages") { !spinning(rec.refresh_layout) && !spinning(film.refresh_layout) }
        assertEquals(1, film.page)
        rec.refresh_layout.autoRefresh()
        waitFor("failed refresh") { !spinning(rec.refresh_layout) }
        // the refresh's other requests fail too; they land before the next page is asked for
        settle()
        // StandIn.use() is called again, so the next load-more is expected to succeed and append
        // the second page.
        StandIn.use()
        loadMore(rec.refresh_layout)
        waitFor("second page") { count(rec.recy_like) == 12 }
    }

    @Test
    fun failedLoadsOnTheListScreensStopTheirSpinnersAndKeepThePage() {
        val main = launch()
        val rec = recommend(main)
        waitFor("hot grid") { count(rec.recy_center) == 4 }
        rec.ll_title.performClick()
        val hot = follow(RecommDetailActivity::class.java)
        waitFor("first page") { count(hot.recyclerView) == 10 }
        // The same failure checks are repeated on the hot list, then on the channel grid and the
        // channel detail.
        failRequests()
        loadMore(hot.refresh_layout)
        waitFor("failed page") { !spinning(hot.refresh_layout) }
        hot.refresh_layout.autoRefresh()
        waitFor("failed refresh") { !spinning(hot.refresh_layout) }
        StandIn.use()
        loadMore(hot.refresh_layout)
        waitFor("second page") { count(hot.recyclerView) == 12 }

        home(main).view_list.performClick()
        val all = follow(AllCategrayActivity::class.java)
        val grid = all.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("channels") { count(grid) == 4 }
        // A failed refresh of the channel grid must stop its spinner and keep the four channels,
        // so cell 1 can still be tapped below.
        failRequests()
        all.refresh_layout.autoRefresh()
        waitFor("failed channels") { !spinning(all.refresh_layout) }
        StandIn.use()
        cell(grid, 1).performClick()
        val d = follow(CategrayDetailActivity::class.java)
        waitFor("films") { d.videolist.size == 4 }
        failRequests()
        loadMore(d.refresh_layout)
        waitFor("failed films page") { !spinning(d.refresh_layout) }
        // The failed load-more leaves the detail screen on page 1.
        assertEquals(1, d.page)
        d.refresh_layout.autoRefresh()
        waitFor("failed films refresh") { !spinning(d.refresh_layout) }
    }

    @Test
    fun aChannelOpenedOfflineGetsItsFiltersWhenRefreshedOnline() {
        launch()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network is saved before going offline, so it can be restored after the
        // activity has been created offline.
        val network = cm.activeNetworkInfo
        offline()
        val intent = Intent(RuntimeEnvironment.getApplication(), CategrayDetailActivity::class.java).putExtra("type", "2").putExtra("typename", "电影")
        // The activity is created with type 2 and name 电影 while the network is missing, so its
        // first load has no connection.
        val d = Robolectric.buildActivity(CategrayDetailActivity::class.java, intent).setup().get()
        shadowOf(cm).setActiveNetworkInfo(network)
        d.refresh_layout.autoRefresh()
        // recyclerView1 stays null until the filters are built, so the check tests for null before
        // counting.
        waitFor("filters and films") { d.recyclerView1 != null && count(d.recyclerView1!!) == 6 && d.videolist.size == 4 }
        assertEquals(listOf("全部", "动作", "喜剧", "科幻"), titles(d.recyclerView3!!, R.id.tv_name))
    }

    @Test
    fun reboundCellsShowOnlyTheirOwnTagAndSpacing() {
        val main = launch()
        val rec = recommend(main)
        val tv = page(main, 1)
        val anime = page(main, 4)
        waitFor("cells") { count(rec.recy_center) == 4 && count(rec.recy_bottom) == 4 && count(tv.recy_bottom) == 3 && count(anime.recy_bottom) == 2 }
        // 星际远航 and 疾速营救 carry a label, 城市之光 and 欢乐一家人 none
        assertEquals(View.GONE, rebind(rec.recy_center, 0, 3).findViewById<View>(R.id.ico_money).visibility)
        // Holder 0 of the 电影 section grid showed 疾速营救. Bound to data 1, 欢乐一家人, its tag must be
        // hidden.
        val filmGrid = cell(rec.recy_bottom, 1).findViewById<RecyclerView>(R.id.rv_content)
        assertEquals(View.GONE, rebind(filmGrid, 0, 1).findViewById<View>(R.id.tv_ad_tag).visibility)
        // a label the server sends without its colour, bound where 长安夜行's label was shown
        rec.hotList[3].label = "独播"
        // Holder 1 showed 长安夜行's label. Data 3 now carries a label with no colour, and the icon is
        // still expected to stay hidden.
        assertEquals(View.GONE, rebind(rec.recy_center, 1, 3).findViewById<View>(R.id.ico_money).visibility)
        // the sections of 古装 (长安夜行, labelled) and 都市 (城市之光)
        val section = rebind(tv.recy_bottom, 0, 1)
        // Binding the holder of 古装 to 都市's data must hide the tag.
        assertEquals(View.GONE, section.findViewById<View>(R.id.tv_ad_tag).visibility)
        // Rebinding must leave exactly one item decoration rather than add another on each bind;
        // the next two lines check the same for the 动漫 page and the recommend sections.
        assertEquals(1, section.findViewById<RecyclerView>(R.id.recycler_view).itemDecorationCount)
        assertEquals(1, rebind(anime.recy_bottom, 0, 1).findViewById<RecyclerView>(R.id.recycler_view).itemDecorationCount)
        assertEquals(1, rebind(rec.recy_bottom, 0, 1).findViewById<RecyclerView>(R.id.rv_content).itemDecorationCount)
    }

    @Test
    fun usedUpAllowanceTurnsVideoCellsIntoTheGiftOffer() {
        val main = launch()
        val rec = recommend(main)
        val tv = page(main, 1)
        waitFor("cells") { count(rec.recy_center) == 4 && count(rec.recy_like) > 0 && count(tv.recy_bottom) == 3 }
        // After the allowance is used up, each video entry point is expected to show the gift
        // offer: the hot grid, the banner, the like list, a section grid and the hot list screen.
        Ui.useUpAllowance()
        cell(rec.recy_center, 0).performClick()
        Ui.gateOffersGifts(main)
        tapBanner(rec.xbanner, 0, 3)
        Ui.gateOffersGifts(main)
        cell(rec.recy_like, 0).performClick()
        Ui.gateOffersGifts(main)
        cell(cell(tv.recy_bottom, 1).findViewById(R.id.recycler_view), 0).performClick()
        Ui.gateOffersGifts(main)
        rec.ll_title.performClick()
        val hot = follow(RecommDetailActivity::class.java)
        waitFor("hot list") { count(hot.recyclerView) == 10 }
        cell(hot.recyclerView, 0).performClick()
        Ui.gateOffersGifts(hot)
        // No started activity is left after the five taps, so none of them opened the player.
        assertEquals(null, Ui.next())
    }
}
