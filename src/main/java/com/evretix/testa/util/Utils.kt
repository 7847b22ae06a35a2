/*
 * Holds stateless helpers that check whether certain packages are installed, convert between dp
 * and px with the system display density, format byte counts and second counts as text, and
 * validate a phone number string. Each function uses only its arguments and system state, with no
 * shared fields, so they can be called in any order.
 */
package com.evretix.testa.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.text.TextUtils

object Utils {
    //判断是否安装微信客户端
    fun isWeixinAvilible(context: Context): Boolean {
        // 获取packagemanager
        val packageManager = context.packageManager
        // 获取所有已安装程序的包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        // Returns true on the first installed package whose name matches exactly, and false when
        // the list is null or nothing matches.
        if (packageInfos != null) {
            for (i in packageInfos.indices) {
                val pn = packageInfos[i].packageName
                if (pn == "com.tencent.mm") return true
            }
        }
        return false
    }

    //判断是否安装QQ客户端
    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        val pinfo: List<PackageInfo>? = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn: String = pinfo[i].packageName
                // A match on either of the two package names counts as installed.
                if (pn == "com.tencent.qqlite" || pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(dipValue: Float): Float {
        // Density comes from the system Resources rather than a context. Adding 0.5 before
        // truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which
        // truncates to 28.
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (dipValue * scale + 0.5f).toInt().toFloat()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(pxValue: Float): Int {
        val scale: Float = Resources.getSystem().displayMetrics.density
        // Uses the same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10.
        return (pxValue / scale + 0.5f).toInt()
    }


    /**
     * 将字节转换成合适的存储单位(只能是B、KB、MB、GB)
     *
     * @param byteNum 字节数
     */
    fun byte2FitMemorySize(byteNum: Long): String {
        // Units step by powers of 1024 and the quotient is truncated, so 1536 bytes gives 1KB and
        // 5,000,000 gives 4MB. Negative input returns a message string in place of a size.
        return if (byteNum < 0) {
            "shouldn't be less than zero!"
        } else if (byteNum < 1024) {
            java.lang.String.format("%dB", byteNum.toInt())
        } else if (byteNum < 1048576) {
            java.lang.String.format("%dKB", byteNum.toInt() / 1024)
        } else if (byteNum < 1073741824) {
            java.lang.String.format("%dMB", byteNum.toInt() / 1048576)
        } else {
            // Divides the Long without converting it to Int, so byte counts above the Int range
            // still give a GB figure.
            java.lang.String.format("%dGB", byteNum / 1073741824)
        }
    }

    /**
     * 把秒转换成 Hours:Minutes:Seconds，例子：01:01:05
     */
    fun reChangeSecond(second: Int): String {
        val s: String
        var hours = 0
        var minute = 0
        var sec = 0
        var remainder = 0
        // Holds the seconds left after whole hours, and is used only when the total is an hour or
        // more.
        remainder = second % 3600
        if (second >= 3600) {
            //小时
            hours = second / 3600
            if (remainder != 0) {
                if (remainder >= 60) {
                    minute = remainder / 60
                    remainder %= 60
                    if (remainder != 0) {
                        sec = remainder
                    }
                } else {
                    //秒
                    sec = remainder
                }
            }
        } else {
            // Under an hour, hours stays 0, so 125 seconds gives 2 minutes and 5 seconds.
            minute = second / 60
            sec = second % 60
        }
        // Each field below 10 gets a leading zero and larger values print as they are, so 3665
        // seconds yields 01:01:05 and 36000 yields 10:00:00.
        if (hours >= 10) {
            if (minute >= 10) {
                if (sec >= 10) {
                    s = hours.toString() + ":" + minute + ":" + sec
                } else {
                    s = hours.toString() + ":" + minute + ":" + "0" + sec
                }
            } else {
                if (sec >= 10) {
                    s = hours.toString() + ":" + "0" + minute + ":" + sec
                } else {
                    s = hours.toString() + ":" + "0" + minute + ":" + "0" + sec
                }
            }
        } else {
            if (minute >= 10) {
                if (sec >= 10) {
                    s = "0" + hours.toString() + ":" + minute + ":" + sec
                } else {
                    s = "0" + hours.toString() + ":" + minute + ":" + "0" + sec
                }
            } else {
                if (sec >= 10) {
                    s = "0" + hours.toString() + ":" + "0" + minute + ":" + sec
                } else {
                    s = "0" + hours.toString() + ":" + "0" + minute + ":" + "0" + sec
                }
            }
        }
        return s
    }

    /**
     * 验证手机号码是否正确
     */
    fun validatePhoneNumber(mobileNums: String): Boolean {
        // Null or empty input returns false before the regex is built.
        if (TextUtils.isEmpty(mobileNums)) {
            return false
        }
        // The number must be exactly 11 digits: a leading 1, then a second and third digit from
        // the listed combinations, then eight more digits. The anchors make the pattern cover the
        // whole string.
        val pattern = "^((13[0-9])|(14[579])|(15[0-35-9])|(16[6])|(18[0-9])|(17[0135678])|(19[9]))\\d{8}$"
        return mobileNums.matches(Regex(pattern))
    }
}
