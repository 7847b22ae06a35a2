/*
 * Shows a centered notice popup with a server-supplied image and text, built from the NoticeBean
 * that MainPresenter.getAdContent hands to the view. The close icon only dismisses. The confirm
 * button routes on associate_type to a video, an article page or an external link, and then
 * dismisses. Views come from popup_main_dialog through synthetic properties.
 */
package com.evretix.testa.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.evretix.testa.R
import com.evretix.testa.ui.mine.CustomWebViewActivity
import com.evretix.testa.ui.mine.gift.MyGiftActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.ImageLoader
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.popup_main_dialog.view.*
import org.jetbrains.anko.startActivity

@SuppressLint("ViewConstructor")
class MainAdDialog(context: Context,var bean: NoticeBean) : CenterPopupView(context) {


    override fun onCreate() {
        super.onCreate()
        image_colse.setOnClickListener {
            dismiss()
        }
        tv_ok.setOnClickListener {
            //活动类型(4)不跳转也不关闭
            if(bean.associate_type!=4){
                // Type 1 opens the video only when the stored allowance is not the string "0".
                // With "0", a confirm popup offers the gift screen instead, and this popup still
                // dismisses below.
                if (bean.associate_type==1){ //视频
                    if(UserInfoUtils.getAllowTime()=="0"){
                        XPopup.get(context)
                                .asConfirm("观看次数不足", "邀请好友可获得更多观看次数,立即邀请?"
                                ) { context!!.startActivity<MyGiftActivity>() }
                                .show()
                    }else{
                        if(!TextUtils.isEmpty(bean.video_id.toString())){
                            context!!.startActivity<VideoActivity>("id" to bean.video_id.toString())
                        }
                    }
                }else if (bean.associate_type==2){ //文章
                    // The article id is spliced into the query string, and the title extra labels
                    // the web screen.
                    context!!.startActivity<CustomWebViewActivity>("url" to "http://app.example/index.php/Api/ArticleApi/getArticleInfo?article_id=${bean.article_id}", "title" to "文章详情")
                }else { //链接
                    // Any type other than 1, 2 or 4 is treated as a link. An empty link_url skips
                    // the launch but still closes the popup.
                    if(!TextUtils.isEmpty(bean.link_url)){
                        context!!.startActivity(Intent()
                                .setAction(Intent.ACTION_VIEW)
                                .setData(Uri.parse(bean.link_url)))
                    }
                }
                // Runs for every type except 4, whether or not an activity was started.
                dismiss()
            }
        }
        // Content binding happens after the listeners are set; both use the bean given at
        // construction.
        ImageLoader.loadImage(context, image_ad, bean.notice_img)
        tv_content.setText(bean.content)

    }
    override fun getImplLayoutId(): Int {
        return R.layout.popup_main_dialog
    }
}
