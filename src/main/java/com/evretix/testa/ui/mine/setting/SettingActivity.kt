/*
 * Settings screen that shows the download cache count and the cache size, clears the cache and
 * logs the user out. initView wires the clicks, attaches the presenter and computes the cache size
 * once. onResume refreshes the count and the logout button each time the screen returns. Logout
 * goes through SettingPresenter, which calls back logOutSuccess or onFail. On success,
 * logOutSuccess stores the returned user record and applies the cache count to Aria's download
 * limit before closing.
 */
package com.evretix.testa.ui.mine.setting

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.lxj.xpopup.XPopup
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.mine.UserInfoBean
import com.evretix.testa.ui.mine.setting.selectcachenum.SelectCacheNumActivity
import com.evretix.testa.util.CustomDialog
import com.evretix.testa.util.DataCleanManager
import com.evretix.testa.util.UserInfoUtils
import com.evretix.testa.util.utilcode.NetworkUtils

import java.util.UUID

class SettingActivity : BaseKActivity(), SettingContract.View {

  /**
   * Created lazily on first use. initView attaches this view before any click can reach logOut.
   */
  val mPresenter by lazy { SettingPresenter(this) }


  override fun layoutId(): Int {
    return R.layout.activity_setting
  }

  override fun initData() {
  }


  /**
   * Copied into the stored user's cache_network when onCache4GSuccess arrives; starts as "0".
   */
  var isCache4G: String = "0"
  override fun initView() {
    val imgRight: ImageView = findViewById(R.id.image_right)
    imgRight.visibility = View.GONE
    val tvTitle: TextView = findViewById(R.id.tv_title)
    tvTitle.text = "设置"
    val imgBack: ImageView = findViewById(R.id.image_back)
    imgBack.visibility = View.VISIBLE
    findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
    // Attached before the click listeners are set, so presenter callbacks have a view to report
    // to.
    mPresenter.attachView(this)

    findViewById<LinearLayout>(R.id.ll_cache_num).setOnClickListener {
      gotoActivity(SelectCacheNumActivity::class.java, false, null)
    }

    findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
      clearCache()
    }

    getCache()

  }

  /**
   * Runs again on returning from SelectCacheNumActivity, so the count shown follows the new
   * choice. The logout listener is replaced on each resume.
   */
  override fun onResume() {
    super.onResume()
    val cache_num = UserInfoUtils.getCacheNum()
    findViewById<TextView>(R.id.tv_cachenum).text = cache_num.toString()
    if (UserInfoUtils.isLogin()) {
      findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
    }
    findViewById<TextView>(R.id.tv_logout).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // Checks connectivity before the confirm dialog; only confirming the dialog calls logout.
        if (NetworkUtils.isConnected()) {
          XPopup.get(this@SettingActivity).asCustom(CustomDialog(this@SettingActivity, "退出", "确定退出登录?", object : CustomDialog.CustomDialogDelegate {
            override fun onConfrimDialog() {
              logout()
            }

          })).show()
        } else {
          showToast("无法连接网络,请检查网络")
        }
      }
    })
  }

  /**
   * 退出登录
   */
  @SuppressLint("MissingPermission")
  fun logout() {
    // With no stored serial, a random UUID is saved once, so later logouts reuse the same id.
    if (UserInfoUtils.getSerivalNumber() == null) {
      val TelephonyMgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
      val uuid = UUID.randomUUID().toString()
      val SERIAL = Build.SERIAL
      UserInfoUtils.saveSerivalNumber(uuid)
    }
    //使用SN号退出登录
    mPresenter.logOut(UserInfoUtils.getSerivalNumber())
  }

  /**
   * Saves the returned record as the current user. It then sets Aria's maximum concurrent download
   * tasks to the stored cache count before closing the screen.
   */
  override fun logOutSuccess(bean: UserInfoBean) {
    UserInfoUtils.saveUserInfoData(bean)
    //保存当前下载设置 下载最大数
    val downloadConfig = Aria.get(this).downloadConfig
    downloadConfig.maxTaskNum = UserInfoUtils.getCacheNum()
    finish()
  }

  override fun onFail(msg: String) {
    showToast(msg)
  }

  /**
   *  计算获取缓存
   */
  fun getCache() {
    // Stays empty if the size lookup throws, which leaves the label as laid out.
    var cacheSize = ""
    try {
      //计算缓存大小
      cacheSize = DataCleanManager.getTotalCacheSize(this)
    } catch (e: Exception) {
      Log.e("获取缓存大小失败！", "   " + e.toString());
    }
    if (cacheSize != null && cacheSize.isNotEmpty()) {
      findViewById<TextView>(R.id.tv_clear_cache).text = cacheSize
    }
  }

  /**
   * 确认后清除全部缓存
   */
  fun clearCache() {
    XPopup.get(this).asConfirm("清除缓存", "确定要清除缓存么？") {
      DataCleanManager.clearAllCache(this@SettingActivity)
      // Sets the label to a fixed zero size instead of measuring the cache again.
      findViewById<TextView>(R.id.tv_clear_cache).text = "0.00MB"
    }.show()
  }

  /**
   * If the stored record has no user, the safe call skips the assignment, but the record is still
   * saved.
   */
  override fun onCache4GSuccess(msg: String) {
    showToast(msg)
    val userInfo = UserInfoUtils.getUserInfoData()
    userInfo.user?.cache_network = isCache4G
    UserInfoUtils.saveUserInfoData(userInfo)

  }

}
