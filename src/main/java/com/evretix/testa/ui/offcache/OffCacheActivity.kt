/*
 * Lists finished video downloads grouped by folder and lets the user pick whole groups and delete
 * them. Each time the screen resumes, getData asks Aria whether unfinished tasks exist and then
 * rebuilds overList by walking the cache folder. A file is listed only if a database row is found
 * for its path. The Aria completion callback writes that row and then reloads. The shared overList
 * feeds the adapter, and its checked flags drive select-all and delete. initDB must run before any
 * query, so initView calls it before onResume can call getData.
 */
package com.evretix.testa.ui.offcache

import GreenDao.DaoSession
import GreenDao.DbDownLoadOverBeanDao

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.net.UrlUtils
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.CustomDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_offline_cache.*

public class OffCacheActivity : BaseKActivity() {

    // Edit mode, toggled by tv_right and copied into the adapter's isEditMode so the rows redraw
    // to match.
    var isEdit:Boolean = false
    // Matches the select-all label. The select-all button flips it, and each check-box click
    // recomputes it.
    var isSelectAll:Boolean = false
    var adapter:OffCacheAdapter?=null
    var daoSession: DaoSession?=null
    // Set by getDownLoadingData and read by isNoData. It decides whether the empty placeholder
    // appears when there are also no finished groups.
    var isNoDownloadingData:Boolean = false
    var downloadinglist = ArrayList<DbDownLoadingBean>()
    // The adapter's backing list, cleared and refilled by getOverData. Row positions index into it
    // directly.
    var overList = ArrayList<DownLoadGroupBean>()
    var page:Int = 1

    override fun layoutId(): Int {
        return R.layout.activity_offline_cache
    }

    override fun initView() {
        tv_title.text = "离线缓存"
        image_back.visibility=View.VISIBLE
        image_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Sets daoSession before anything can query the database.
        initDB()
        // Registers this activity so the annotated task callbacks below are delivered.
        Aria.download(this).register()
        tv_right.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Both branches set the flag, the adapter mode and the bottom bar (view_line and
                // ll_edit) together, so they stay in step.
                if(isEdit){
                    isEdit=false
                    adapter?.isEditMode = false
                    tv_right.setText("编辑")
                    view_line.visibility = View.GONE
                    ll_edit.visibility = View.GONE
                }else{
                    isEdit=true
                    adapter?.isEditMode = true
                    tv_right.setText("完成")
                    view_line.visibility = View.VISIBLE
                    ll_edit.visibility = View.VISIBLE
                }
                adapter?.notifyDataSetChanged()
            }

        })
        tv_selectall.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Sets every group to the new state. For example, with three groups all unchecked,
                // one tap checks all three and swaps the label.
                if(isSelectAll){
                    isSelectAll=false
                    tv_selectall.setText("全选")
                    for(i in 0 until overList.size){
                        overList.get(i).checked = false
                    }
                }else{
                    isSelectAll=true
                    tv_selectall.setText("取消全选")
                    for(i in 0 until overList.size){
                        overList.get(i).checked = true
                    }
                }
                adapter?.notifyDataSetChanged()
            }

        })
        tv_del.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Collects the checked groups first. Nothing is removed until the dialog is
                // confirmed.
                var dellist = ArrayList<DownLoadGroupBean>()
                for(i in 0 until overList.size){
                    var obj = overList.get(i)
                    if(obj.checked){
                        dellist.add(obj)
                    }
                }
                if(dellist.size>0){
                    var popup = CustomDialog(this@OffCacheActivity,"删除","确定要删除?",object :CustomDialog.CustomDialogDelegate{
                        override fun onConfrimDialog() {
                            // Each video is handled one of two ways. If Aria still knows an entity
                            // for its URL, that task is cancelled with true passed. Otherwise the
                            // file is deleted directly. In both cases the database row for the
                            // path is then removed.
                            for(i in 0 until dellist.size){
                                var obj = dellist.get(i)
                                var videolist = obj.video_list
                                for(j in 0 until videolist.size){
                                    var videoobj = videolist.get(j)
                                    if(Aria.download(this).getFirstDownloadEntity(videoobj.video_url) != null){
                                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(videoobj.video_url).id).cancel(true)
                                    }else{
                                        var videofile = File(videoobj.video_path)
                                        if(videofile.exists()){
                                            videofile.delete()
                                        }
                                    }
                                    deleteOverData(videoobj.video_path)
                                }
                                // The group's cover image is deleted, then the group leaves
                                // overList. The folder itself is not deleted here.
                                var imagefile = File(obj.video_image)
                                if(imagefile.exists()){
                                    imagefile.delete()
                                }
                                overList.remove(obj)
                            }
                            adapter?.notifyDataSetChanged()
                            // Hides the edit controls if the last group was just removed.
                            isNoData()
                        }

                    })
                    // Only shows the confirmation dialog. Deletion happens in onConfrimDialog.
                    XPopup.get(this@OffCacheActivity).asCustom(popup).show()
                }else{
                    showToast("请选择需要删除的文件夹")
                }
            }

        })
        adapter = OffCacheAdapter()
        adapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Works because overList is the same list handed to the adapter via setNewData.
                var groupobj = overList.get(position)
                if(view.id == R.id.image_check){
                    groupobj.checked = !groupobj.checked
                    // Recomputes select-all from every group. With three groups, checking the last
                    // unchecked one makes allselect true and the label switches.
                    var allselect = true
                    for(i in 0 until overList.size){
                        if(overList.get(i).checked != true){
                            allselect = false
                        }
                    }
                    if(allselect){
                        isSelectAll=true
                        tv_selectall.setText("取消全选")
                    }else{
                        isSelectAll=false
                        tv_selectall.setText("全选")
                    }
                    adapter.notifyDataSetChanged()
                }else if(view?.id == R.id.item_layout){
                    // Closes any open player instance before a new one is started.
                    if(VideoActivity.videoActivityInstance!=null){
                        VideoActivity.videoActivityInstance!!.finish()
                    }
                    // Plays the first video of the group from its local path, with an empty
                    // episode id.
                    var bundle = Bundle();
                    bundle.putBoolean("islocal",true)
                    bundle.putBoolean("offcache",true);
                    bundle.putString("id",groupobj.video_list.get(0).video_id)
                    bundle.putString("path",groupobj.video_list.get(0).video_path)
                    bundle.putString("epiid","")
                    gotoActivity(com.evretix.testa.ui.video.VideoActivity::class.java, false, bundle)
                }
            }

        })
        // Seeds the speed text from the first entry when the list is non-empty.
        if(downloadinglist!!.size>0){
            tv_cache_now_speed.text = downloadinglist!!.get(0).downloadspeed
        }
        // Turns off the RecyclerView's own vertical scrolling.
        recyclerView.setLayoutManager(object : LinearLayoutManager(this@OffCacheActivity,LinearLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }

        });
        recyclerView.adapter = adapter
        ll_downing.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                gotoActivity(com.evretix.testa.ui.offcache.OffCacheDowningActivity::class.java, false, null)
            }

        })
    }

    override fun initData() {

    }

    // Reloading on every resume picks up changes made in the downloading screen or elsewhere.
    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData(){
        // Order matters: isNoDownloadingData must be set before getOverData ends in isNoData,
        // which reads it.
        getDownLoadingData()
        getOverData()
    }

    fun getDownLoadingData(){
        // A null or empty result hides the downloading entry.
        var downdatas = Aria.download(this).getAllNotCompleteTask()
        if(downdatas!=null&&downdatas.size>0){
            ll_downing.visibility = View.VISIBLE
            isNoDownloadingData = false
        }else{
            ll_downing.visibility = View.GONE
            isNoDownloadingData = true
        }
    }
    // Aria delivers these annotated callbacks only between register() in initView and unRegister() in
    // onDestroy.
    @Download.onTaskRunning fun taskRunning(task: DownloadTask) {
        // Falls back to a zero-speed text when Aria gives no converted speed.
        if(task.convertSpeed != null){
            tv_cache_now_speed.text = task.convertSpeed
        }else{
            tv_cache_now_speed.text = "0KB/S"
        }
    }

    // A finished file is listed only once its row exists, so the row is saved before the reload.
    @Download.onTaskComplete fun taskComplete(task: DownloadTask) {
        tv_cache_now_speed.text = "0KB/S"
        saveDownLoadInfo2DataBase(task)
        getData()
    }

    fun saveDownLoadInfo2DataBase(task:DownloadTask){
        // This is skipped if a row already exists for this path, and again below if one exists
        // for the same video id, so each video id is recorded once.
        var queryobj = queryOverData(task.filePath)
        if(queryobj==null){
            // The extend field is split on commas. Part 0 is the video id and part 1 is the image
            // path, so "42,/c/a.jpg" gives videoid 42. A non-numeric first part or a missing
            // second part throws.
            var config = Aria.download(this).load(task.entity.id).getExtendField()
            if(config!=null){
                var configlist = config.split(",")
                var setobj = DbDownLoadOverBean();
                setobj.url = task.key
                setobj.videoid = configlist.get(0).toInt()
                setobj.imagepaht = configlist.get(1)
                setobj.videoname = task.getTaskName()
                setobj.filepath = task.getFilePath()
                setobj.videosize = task.getFileSize().toString()
                // Cache time is stored as epoch milliseconds in text form.
                setobj.cachetime = System.currentTimeMillis().toString()
                // The second argument is ignored by that overload, which matches on video id only.
                var queryobjbyid = queryOverData(setobj.videoid.toString(),"")
                if(queryobjbyid==null){
                    daoSession?.insert(setobj)
                }
            }
        }
    }

    // Each non-empty subfolder becomes a candidate group. A .jpg file becomes the cover, and if
    // there are several the last one listed wins. Any other file counts only if a row matches its
    // absolute path. Example: a.mp4 with size 100, b.mp4 with size 200 and an unmatched c.tmp give
    // a count of "2" and a total of "300".
    fun getOverData(){
        overList.clear()
        var mTopPath = UrlUtils.CATCH_VIDEO_PATH
        val dir = File(mTopPath)
        if(dir.exists()&&dir.isDirectory){
            for(itemobj in dir.listFiles()){
                if(itemobj.isDirectory){
                    if(itemobj.listFiles().size>0){
                        //有内容的文件夹
                        var groupobj = DownLoadGroupBean()
                        var groupfilelist = ArrayList<DownLoadBean>()
                        var videosize:Long=0
                        var videoimg=""
                        for(fileobj in itemobj.listFiles()){
                            if(fileobj.name.endsWith(".jpg")){
                                //视频图片的文件
                                videoimg = fileobj.absolutePath
                            }else{
                                var filepath = fileobj.absolutePath
                                var queryobj = queryOverData(filepath)
                                if(queryobj!=null){
                                    //找得到对应的数据库记录
                                    var videobean = DownLoadBean()
                                    videobean.video_url = queryobj.url
                                    videobean.video_id = queryobj.videoid.toString()
                                    videobean.video_name = queryobj.videoname
                                    videobean.video_size = queryobj.videosize
                                    videobean.video_path = fileobj.absolutePath

                                    // Sizes are stored as strings, so a non-numeric size throws
                                    // here.
                                    videosize+=videobean.video_size.toLong()
                                    groupfilelist.add(videobean)
                                }
                            }
                        }
                        if(groupfilelist.size>0){
                            groupobj.group_path = itemobj.absolutePath
                            groupobj.video_groupname = itemobj.name
                            groupobj.video_list = groupfilelist
                            groupobj.video_count = groupfilelist.size.toString()
                            groupobj.video_image = videoimg
                            groupobj.video_totalsize = videosize.toString()
                        }
                        // A group counts as filled only once video_count is set, which happens
                        // only when at least one file matched a row. So every group added here has
                        // a non-empty video_list, which the get(0) calls in the row click rely on.
                        if(groupobj.video_count.length>0){
                            overList.add(groupobj)
                        }
                    }
                }
            }
        }
        // Hands the rebuilt list to the adapter, then updates the empty-state views.
        adapter?.setNewData(overList)
        isNoData()
    }

    // With groups, the list and the edit button are shown. With none, all edit UI is hidden, and
    // the placeholder appears only if there are no unfinished downloads either.
    fun isNoData(){
        if(overList.size>0){
            ll_overdata.visibility = View.VISIBLE
            tv_right.visibility = View.VISIBLE
        }else{
            ll_overdata.visibility = View.GONE
            tv_right.visibility = View.GONE
            view_line.visibility = View.GONE
            ll_edit.visibility = View.GONE
            if(isNoDownloadingData){
                ll_nodata.visibility = View.VISIBLE
            }else{
                ll_nodata.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register() in initView, so callbacks stop once the activity is gone.
        Aria.download(this).unRegister()
    }

    fun initDB(){
        daoSession = App.instances.daoSession
    }

    // Returns the first row whose file path matches exactly, or null if there is none.
    fun queryOverData(filepath:String):DbDownLoadOverBean?{
        var queryobj = daoSession?.getDbDownLoadOverBeanDao()?.queryBuilder()?.where(DbDownLoadOverBeanDao.Properties.Filepath.eq(filepath))?.list()
        // initDB in initView must run before any query. A null session makes the !! throw here.
        if(queryobj!!.size>0){
            return queryobj!!.get(0)
        }
        return null
    }

    // Looks up by video id alone. The epiid parameter plays no part in the query.
    fun queryOverData(id:String,epiid:String):DbDownLoadOverBean?{
        var queryobj = daoSession?.getDbDownLoadOverBeanDao()?.queryBuilder()?.where(DbDownLoadOverBeanDao.Properties.Videoid.eq(id))?.list()
        if(queryobj!!.size>0){
            return queryobj!!.get(0)
        }
        return null
    }

    // Removes only the first row found for the path. A path with no row is a no-op.
    fun deleteOverData(filepath:String){
        var delobj = queryOverData(filepath)
        if(delobj!=null){
            daoSession?.delete(delobj)
        }
    }
}
