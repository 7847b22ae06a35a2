/*
 * Builds the about page: a visible back arrow that closes the activity, a hidden right-hand label,
 * a fixed title, and a version line filled from the package version name. The content text has one
 * highlighted clickable span that opens CustomWebViewActivity with a url and a title passed in a
 * Bundle.
 */
package com.evretix.testa.ui.mine

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.util.PackageUtils
import com.evretix.testa.util.RichTextUtil
import com.evretix.testa.util.utilcode.NetworkUtils

class AboutUsActivity : BaseKActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<ImageView>(R.id.image_back).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener { this.finish() }
        }
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "关于我们"

        val version = PackageUtils.getVersionName(this)
       findViewById<TextView>(R.id.tv_version).text = "版本号:$version"

        val colorString = RichTextUtil.getColorString("如您在使用中有任何关于内容方面的问题请您及时联系我们！我们会尽快处理！参阅《青禾影音版权声明》",
                "《青禾影音版权声明》", resources.getColor(R.color.color_3D83E6), View.OnClickListener {
            // With no network the tap does nothing, so an empty web page is never opened.
            if(NetworkUtils.isConnected()) {
                val bundle = Bundle().also {
                    // The keys url and title are the extras CustomWebViewActivity reads in init.
                    // toMain is not set, so that page falls back to false and never starts
                    // MainActivity.
                    it.putString("url", "http://app.videoapp.example/index.php/Api/AboutApi/getCopyright")
                    it.putString("title", "版权声明")
                }
                gotoActivity(CustomWebViewActivity::class.java, false, bundle)
            }
        })

        findViewById<TextView>(R.id.tv_content).text = colorString
        // Without LinkMovementMethod the TextView ignores taps on the span.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()

    }

}
