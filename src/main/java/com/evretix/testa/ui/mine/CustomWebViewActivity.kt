/*
 * Shows one web page whose url and title arrive as intent extras, with a back arrow, a progress
 * bar and a title that follows the page. initView sets up the back button and then calls init,
 * which configures the WebView before loading. The finish override ties both back paths to the
 * page history: each call steps back one page while history remains. Only when no history is left
 * does it destroy the WebView and close the activity. isToMain, read from the extras, lets either
 * back path start MainActivity first.
 */
package com.evretix.testa.ui.mine

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.util.utilcode.LogUtils
import kotlinx.android.synthetic.main.activity_web_view.*
import org.jetbrains.anko.startActivity

class CustomWebViewActivity : BaseKActivity() {

    /**
     * Set in init from the toMain extra, defaulting to false, and read only by the back arrow and
     * onBackPressed.
     */
    var isToMain = false

    override fun layoutId(): Int {
       return R.layout.activity_web_view
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<ImageView>(R.id.image_back).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                // With toMain set and no MainActivity instance alive, MainActivity is started so
                // closing this page does not leave the app with no screen. While the page can go
                // back, finish() only steps back and nothing is started.
                if(isToMain && MainActivity.mainActivityInstance == null && !wv.canGoBack()){
                    startActivity<MainActivity>()
                }
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE

        init()
    }

    protected fun init() {
        wv.webViewClient = MyWebViewClient()
        wv.webChromeClient = MyWebChromeClient()
        val webSettings: WebSettings =
            wv.settings
        webSettings.allowFileAccess = false
        webSettings.setAppCacheEnabled(true)
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        wv.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        isToMain = intent.getBooleanExtra("toMain", false)
        // An empty or missing url closes the page at once. With no history yet, finish destroys
        // the WebView and really ends the activity, and return keeps loadUrl from running.
        if (TextUtils.isEmpty(url)) {
            showToast("未获取到必要数据")
            finish()
            return
        }
        // The extra title is only the first text shown; onReceivedTitle overwrites it once the
        // page reports its own title.
        tv_title.text = title
        LogUtils.d("url--$url")
        wv.loadUrl(url)
    }
    override fun onBackPressed() {
        // finish() steps back through the page history first (super.onBackPressed() would finish twice)
        if(isToMain && MainActivity.mainActivityInstance == null && !wv.canGoBack()){
            startActivity<MainActivity>()
        }
        finish()
    }
    override fun finish() {
        if (wv != null) {
            if (wv.canGoBack()) {
                wv.goBack()
            } else {
                wv.destroy()
                super.finish()
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {

            // Urls with either prefix return true, so the WebView neither loads them nor hands
            // them anywhere else. Any other url goes to the default, which lets the WebView load
            // it.
            return if (url.startsWith("intent") || url.startsWith("youku")) {
                true
            } else super.shouldOverrideUrlLoading(view, url)
        }


    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        tv_title.text =  title
        }
        override fun onProgressChanged(
            view: WebView,
            newProgress: Int
        ) {
            // Example: progress 40 shows the bar at 40, 100 hides it, and a later load reporting
            // 10 shows it again.
            if(newProgress == 100){
                pb.visibility = View.GONE
            }else{
                if(pb.visibility == View.GONE){
                    pb.visibility = View.VISIBLE
                }
                pb.progress = newProgress
            }

            super.onProgressChanged(view, newProgress)
        }
    }
}
