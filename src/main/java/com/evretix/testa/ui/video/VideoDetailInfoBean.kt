package com.evretix.testa.ui.video

class VideoDetailInfoBean {
    var video_id = ""// string 视频id;
    var video_title = ""//	string 视频标题
    var video_subtitle = ""//	string 视频简介
    var video_img = ""//	string 视频图片
    var video_desc = ""//	string 视频描述
    var performer = ""//	string 演员
    var score = ""//	string 评分
    var cateid_1 = ""//	string 一级栏目id
    var type = ""//	string 类型
    var year = ""//	string 年份
    var region = ""//	string 地区
    var add_time = ""//	string 添加时间
    var episodes = ""//	string 全集数
    var updatenum = ""//更新数
    var clicks = 0//	点击量
    var show_info = ""//	string 显示信息
    var video_source: List<VideoIncomingBean> = arrayListOf()// array	　视频来源
    var video_palyurl: List<PlayUrlBean> = arrayListOf() //	array	播放路径集合
    var banner: VideoBannerBean? = null //横幅信息
    var is_collect = ""//	string 是否已收藏
    var ad_img: String = "" //	广告图片
    var ad_url: String = ""//广告链接网址
    var history:HistoryBean? = null //播放记录


    class HistoryBean(){
        var episode_id:String = ""
        var duration:String = ""
    }

    class VideoBannerBean {
        var ad_img: String = ""
        var associate_type: Int = 1
        var video_id: Int = 1
        var article_id: Int = 1
        var link_url: String = ""
        var ad_url: String = ""
        var activity_id: String = ""
        var ad_video: String = ""
    }

    class PlayUrlBean { //播放相关信息
        var paly_id = ""//	播放id
        var video_sources = ""//	string	视频来源
        var paly_url = ""//	string	播放地址
        var download_url = ""//	string	下载地址
    }
}
