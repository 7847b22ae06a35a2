/*
 * Stores a serial number and a JSON-serialized user record in preferences, and reads them back to
 * work out login state, token, remaining views and quality and caching settings as ints. init must
 * run first, because every other method hands the stored context to PreferencesUtils. Each getter
 * re-reads and re-parses the stored JSON. The int getters and getAllowTime expect a stored record
 * whose fields are numeric strings.
 */
package com.evretix.testa.util;

import android.content.Context;

import com.google.gson.Gson;
import com.evretix.testa.ui.mine.UserBean;
import com.evretix.testa.ui.mine.UserInfoBean;

public class UserInfoUtils {

    /**
     * Holds the context given to init and stays null until init runs.
     */
    private static Context mContext;

    /**
     * 初始化全局上下文
     */
    public static void init(Context context){
        mContext = context;
    }

    /**
     * 存储序列号
     * */
    public static void saveSerivalNumber (String str) {
        PreferencesUtils.putString(mContext, "SN", str);
    }

    public static String getSerivalNumber() {
        String serivalNumber = PreferencesUtils.getString(mContext, "SN");
        return serivalNumber;
    }


    /**
     * 存储用户信息
     */
    public static void saveUserInfoData(UserInfoBean userInfo){
        String userInfoDatas = new Gson().toJson(userInfo);
        PreferencesUtils.putString(mContext, "userInfo", userInfoDatas);
    }

    /**
     * 获取用户信息
     */
    public static UserInfoBean getUserInfoData(){
        String userInfoDatas = PreferencesUtils.getString(mContext, "userInfo");
        // isLogin and getToken check this result for null, but the other getters use it directly.
        UserInfoBean bean = new Gson().fromJson(userInfoDatas, UserInfoBean.class);
        return bean;
    }

    /**
     * 获取剩余次数，观看次数为“无限”时返回“无限”
     */
    public static String getAllowTime(){
        UserBean user = getUserInfoData().getUser();
        // The check looks at view_times, not allow_times, for "无限". Otherwise the result is allow
        // minus view, so allow "10" and view "3" give "7".
        if (user.getView_times().indexOf("无限") == -1)
            return  (String.valueOf(Integer.parseInt(user.getAllow_times()) - Integer.parseInt(user.getView_times())));
        else
            return "无限";

    }

    /**
     * 获取缓存画质
     */
    public static int getCacheDefinition(){
        return Integer.parseInt(getUserInfoData().getUser().getCache_definition());
    }

    /**
     * 获取播放画质
     */
    public static int getPlayDefinition(){
        return Integer.parseInt(getUserInfoData().getUser().getPlay_definition());
    }

    public static int getCacheNum(){
        return Integer.parseInt((getUserInfoData().getUser().getCache_num()));
    }

    public static int getCacheNetWork(){
        return Integer.parseInt(getUserInfoData().getUser().getCache_network());
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLogin(){
        UserInfoBean userInfoData = getUserInfoData();
        if(userInfoData == null){
            return false;
        }else{
            // Only the exact string "1" counts as logged in.
            return userInfoData.getUser().is_login().equals("1") ? true : false;
        }
    }

    /**
     * 获取token
     */
    public static String getToken(){
        UserInfoBean userInfoData = getUserInfoData();
        if(userInfoData == null){
            // Returns an empty string when no user record is stored.
            return "";
        }else{
            return userInfoData.getUser().getToken();
        }
    }

    public static void logOut() {
    }
}
