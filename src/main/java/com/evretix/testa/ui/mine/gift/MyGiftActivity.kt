/*
 * Shows the promotion-share screen and lets the user copy share text or save the shared card as an
 * image. The lazily created presenter is attached in initView, and initData asks it for the screen
 * data. That data comes back through onGetDataSuccess, which fills the QR image, share text,
 * invite count, the promotion list and an optional ad banner. Two flags block repeat taps.
 * isClicked covers the copy request and is cleared by onShareInfoSuccess or onFail. isClickedAd
 * covers the banner and is cleared by an early return or onResume.
 */
package com.evretix.testa.ui.mine.gift

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.video.ShareInfoBean
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.FileUtils

import java.io.File
import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_gift.*
import org.jetbrains.anko.startActivity

class MyGiftActivity : BaseKActivity(),MyGiftContract.View{

    /**
     * Runs after the copy request succeeds. Content and url are joined with no separator, and
     * clearing isClicked lets the copy button work again.
     */
    override fun onShareInfoSuccess(bean: ShareInfoBean) {
        val clipboard=getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip=ClipData.newPlainText("Label",bean.share_content+bean.share_url)
        clipboard.primaryClip=clip
        showToast("复制成功")
        isClicked=false
    }

    /**
     * giftBean keeps the latest response. The adapter must already exist from initView, or
     * setNewData is skipped through the safe call.
     */
    override fun onGetDataSuccess(bean: MyGiftBean) {
        giftBean=bean
        ImageLoader.loadImage(this,image_qrcode,bean.erweima)
        tv_www.text=bean.share_content
        // Only the count is coloured; for invite_num 3, the 3 is wrapped in the font tag.
        tv_people_num.text=Html.fromHtml("已邀请<font color='#FFC737'>"+bean.invite_num+"</font>人")
        adapter?.setNewData(bean.promotion_list)
        // The banner shows only when it exists and has a non-empty ad_img; otherwise it is removed
        // from the layout with GONE.
        if (bean.banner!=null&&!TextUtils.isEmpty(bean.banner?.ad_img)){
            ImageLoader.loadImage(this,image_ad,bean.banner?.ad_img)
            image_ad.visibility=View.VISIBLE
            image_ad.setOnClickListener {
                if (isClickedAd)return@setOnClickListener
                isClickedAd=true
                // associate_type 1 opens a video and 2 opens an article page. Any other value
                // falls back to link_url, if that is non-empty.
                if (bean.banner?.associate_type==1){//视频
                    // An allow time of "0" shows a confirm dialog instead. The flag is cleared
                    // here because no other screen opens.
                    if (UserInfoUtils.getAllowTime()=="0"){
                        XPopup.get(this@MyGiftActivity).asConfirm("观看次数不足","邀请好友可获得更多观看次数,立即邀请?",OnConfirmListener {
                            startActivity<MyGiftActivity>()
                        }).show()
                        isClickedAd=false
                        return@setOnClickListener
                    }
                    // A video_id of 0 counts as no video, so the tap is dropped and the banner
                    // stays tappable.
                    if (bean.banner?.video_id==0) {
                        isClickedAd=false
                        return@setOnClickListener
                    }
                    val bundle=Bundle()
                    bundle.putString("id",bean.banner?.video_id.toString())
                    gotoActivity(VideoActivity::class.java,true,bundle)
                }else if (bean.banner?.associate_type==2){//文章
                    startActivity<CustomWebViewActivity>("url" to "http://app.example/index.php/Api/ArticleApi/getArticleInfo?article_id="+bean.banner?.article_id,
                            "title" to "文章详情")
                }else if (!TextUtils.isEmpty(bean.banner?.link_url)){//网页
                    // link_url is handed to MainActivity under "linkurl", and this screen closes.
                    startActivity<MainActivity>("linkurl" to bean.banner?.link_url)
                    finish()
                }
            }
        }else{
            image_ad.visibility=View.GONE
        }

    }

    /**
     * Clearing isClicked lets a failed copy request be retried; this also runs when the data load
     * fails.
     */
    override fun onFail(msg: String) {
        showToast(msg)
        isClicked=false
    }

    /**
     * Built on first access, which is the attachView call in initView.
     */
    val mPresenter by lazy {
        MyGiftPresenter(this)
    }
    var giftBean:MyGiftBean?=null
    var adapter:MyGiftAdapter?=null
    var isClicked=false;
    var isClickedAd=false;
    override fun initView() {
        mPresenter.attachView(this)
        image_back.visibility=View.VISIBLE
        image_back.setOnClickListener {
            finish()
        }
        tv_title.text="推广分享"
        tv_right.visibility=View.GONE
        adapter= MyGiftAdapter()
        // The list itself cannot scroll vertically; all rows are laid out at once.
        recyclerView.layoutManager = object:LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter?.bindToRecyclerView(recyclerView)
        // Captures ll_content at its current size into a bitmap, writes it as sharecode.jpg under
        // CATCH_VIDEO_PATH, then inserts it into MediaStore and broadcasts a media scan. Only a
        // FileNotFoundException leads to the failure toast.
        tv_save.setOnClickListener{
            val filename = UrlUtils.CATCH_VIDEO_PATH + "sharecode.jpg"
            val view = ll_content
            val bm = FileUtils.saveBit(view, view.width, ll_content.height);
            val path = FileUtils.saveMyBitmap(filename, bm)
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(), path, "sharecode.jpg", null);
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))));
            } catch (e: FileNotFoundException) {
                e.printStackTrace();
                showToast("保存失败")
                return@setOnClickListener
            }
            showToast("保存成功")
        }

        tv_copy.setOnClickListener{
            // Only one share-info request runs at a time until a callback clears the flag.
            if (!isClicked){
                isClicked=true;
                mPresenter.getShareInfo()
            }
        }
    }


    override fun initData() {
        mPresenter.getData()
    }

    // Back from a page the ad opened, the ad takes taps again.
    override fun onResume() {
        super.onResume()
        isClickedAd=false
    }

    override fun layoutId(): Int = R.layout.activity_gift
}
