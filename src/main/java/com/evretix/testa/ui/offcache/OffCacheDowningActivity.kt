/*
 * Lists the Aria download tasks that have not finished, lets the user stop, resume, select and
 * delete them, and records finished videos in a GreenDao table. initView wires the title bar, the
 * edit, select-all, delete and pause-all controls and the adapter, then getDownLoadingData builds
 * list from Aria's incomplete tasks. The same list instance is handed to the adapter, so every
 * change to a bean followed by notifyDataSetChanged redraws the rows. Methods annotated with
 * @Download receive Aria callbacks between register in initView and unRegister in onDestroy, and
 * find their row by matching task key. initDB must run before any query, or queryOverData throws.
 */
package com.evretix.testa.ui.offcache

import GreenDao.DaoSession
import GreenDao.DbDownLoadOverBeanDao

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.core.processor.ITsMergeHandler
import com.arialyy.aria.core.processor.IVodTsUrlConverter
import com.arialyy.aria.core.download.M3U8Entity
import com.arialyy.aria.core.download.m3u8.M3U8VodOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.util.Log
import com.hdl.m3u8.M3U8Manger
import com.hdl.m3u8.bean.M3U8Listener
import com.lxj.xpopup.XPopup
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.util.CustomDialog

import kotlinx.android.synthetic.main.activity_offline_cache_downing.*

class OffCacheDowningActivity : BaseKActivity() {

    // Set by initDB from the App instance; stays null until then, in which case queryOverData
    // throws and queryDownLoadingData returns null.
    var daoSession: DaoSession? = null
    // Set true by getDownLoadingData when any task is running and never reset; initView reads it
    // once to pick the pause-all button's first label and icon.
    var isRunning = false

    override fun layoutId(): Int {
        return R.layout.activity_offline_cache_downing;
    }

    override fun initView() {

        tv_title.text ="离线缓存"
        image_back.visibility = View.VISIBLE
        image_back.setOnClickListener{
            finish()
        }

        // Registration lets Aria deliver the @Download callbacks below to this activity; it is
        // undone in onDestroy.
        initDB()
        Aria.download(this).register()
        tv_right.setOnClickListener {
            // Flips isEdit and the adapter's isEditMode together, swaps the title-bar label and
            // shows or hides the edit bar with its divider.
            if (isEdit) {
                isEdit = false;
                adapter?.isEditMode = false;
                tv_right.setText("编辑")
                view_line.visibility = View.GONE
                ll_edit.visibility = View.GONE
            } else {
                isEdit = true;
                adapter?.isEditMode = true;
                tv_right.setText("完成")
                view_line.visibility = View.VISIBLE
                ll_edit.visibility = View.VISIBLE
            }
            adapter?.notifyDataSetChanged()
        }
        tv_selectall.setOnClickListener {
            // Sets every bean's checked flag the same way; isSelectAll is kept in step with single
            // checkbox taps, so the label reflects the current selection.
            if (isSelectAll) {
                isSelectAll = false
                tv_selectall.setText("全选")
                for (i in list.indices) {
                    list[i].checked = false
                }
            } else {
                isSelectAll = true
                tv_selectall.setText("取消全选")
                for (i in list.indices) {
                    list[i].checked = true
                }
            }
            adapter?.notifyDataSetChanged()
        }
        tv_del.setOnClickListener {
            // Checked beans are gathered first so the removal loop in the dialog works on a
            // separate list rather than on indices of list while it shrinks.
            val urllist = ArrayList<DbDownLoadingBean>()
            for (i in list.indices) {
                if (list[i].checked) {
                    urllist.add(list[i])
                }
            }
            // With nothing selected, a toast is shown and no dialog opens.
            if (urllist.size <= 0) {
                showToast("请选择要删除的任务")
                return@setOnClickListener
            }
            XPopup.get(this)
                .asCustom(CustomDialog(this, "删除", "确定删除?", object : CustomDialog.CustomDialogDelegate {
                    override fun onConfrimDialog() {
                        for (i in urllist.indices){
                            // For each selected bean, looks up the first Aria entity with its url,
                            // cancels that task by id with a true argument, and drops the bean
                            // from list.
                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(urllist[i].url).id).cancel(true)
                            list.remove(urllist[i])
                        }
                        adapter?.notifyDataSetChanged()
                        // Once the last row is gone, hides the edit bar as well as the controls
                        // that checkList hides, and shows the no-data image.
                        if (list.size<=0){
                            view_line.visibility = View.GONE
                            ll_edit.visibility = View.GONE
                            ll_status.visibility = View.GONE
                            tv_right.visibility = View.GONE
                            recyclerView.visibility = View.GONE
                            image_nodata.visibility = View.VISIBLE
                        }
                    }
                })).show()
        }

        ll_status.setOnClickListener {
            // isPauseAll true means tasks are stopped and the button offers to start them, so a
            // tap resumes every task and relabels it to pause all; otherwise every task is
            // stopped.
            if (isPauseAll){
                isPauseAll = false
                tv_status.setText("全部暂停")
                image_status.setImageResource(R.mipmap.lxhc_btn_zt)
                Aria.download(this).resumeAllTask()
                adapter?.notifyDataSetChanged()
            }else{
                isPauseAll = true
                tv_status.setText("全部开始")
                image_status.setImageResource(R.mipmap.lxhc_btn_ks)
                Aria.download(this).stopAllTask()
                adapter?.notifyDataSetChanged()
            }
        }

        adapter = OffCacheDowningAdapter()
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // position indexes list directly, which holds because the adapter was given this
                // same list through setNewData.
                val dataBean = list[position]
                if (view.id == R.id.image_check) {
                    dataBean.checked = !dataBean.checked
                    // After toggling one box, rechecks all rows so the select-all label matches;
                    // for example three rows with two checked gives isSelectAll false and the
                    // label "全选".
                    var isAllchecked = true
                    for (i in list.indices) {
                        if (!list[i].checked) {
                            isAllchecked = false
                        }
                    }
                    if (isAllchecked) {
                        isSelectAll = true
                        tv_selectall.setText("取消全选")
                    } else {
                        isSelectAll = false
                        tv_selectall.setText("全选")
                    }
                }else if (view.id ==R.id.item_layout){
                    // Tapping a row toggles its task: running is stopped, stopped or waiting is
                    // resumed, and the pause-all flag and label follow that single task.
                    val downloadEntity = Aria.download(this@OffCacheDowningActivity).getFirstDownloadEntity(dataBean.url)
                    val state = downloadEntity.state
                    // 4: 下载中；2、3: 已停止或等待中
                    if (state == IEntity.STATE_RUNNING){
                        isPauseAll = true
                        tv_status.setText("全部开始")
                        Aria.download(this@OffCacheDowningActivity).load(downloadEntity.id).stop()
                    }else if(state == IEntity.STATE_STOP || state == IEntity.STATE_WAIT){
                        isPauseAll = false
                        tv_status.setText("全部暂停")
                        // mp4 tasks resume by entity id; other types go through startM3U8 with the
                        // stored path and extend string, which reapplies the URL converters and
                        // merge settings.
                        if (dataBean.type == "mp4"){
                            Aria.download(this@OffCacheDowningActivity).load(downloadEntity.id).resume()
                        }else{
                            startM3U8(dataBean.url,dataBean.filepath,dataBean.extendString)
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        })

        // The layout manager reports that it cannot scroll vertically, so the RecyclerView does
        // not scroll by itself.
        val linearLayoutManager = object : LinearLayoutManager(this@OffCacheDowningActivity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false;
            }
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        // Must run before the branch below, which reads the isRunning value it sets.
        getDownLoadingData()
        if (isRunning){
            isPauseAll =false
            tv_status.setText("全部暂停")
            image_status.setImageResource(R.mipmap.lxhc_btn_zt)
        }else{
            isPauseAll =true
            tv_status.setText("全部开始")
            image_status.setImageResource(R.mipmap.lxhc_btn_ks)
        }
    }

    // Creates an Aria m3u8 VOD task; relative variant and segment URLs are resolved against the
    // directory of downLoadUrl, merging is enabled with a handler that returns false, and
    // extendString is stored so later readers can recover video id and image path.
    fun startM3U8(downLoadUrl:String,filepath:String,extendString:String){
        val option = M3U8VodOption()
            .setBandWidthUrlConverter { _, bandWidthUrl ->
                val end = downLoadUrl.lastIndexOf("/")
                downLoadUrl.substring(0, end + 1) + bandWidthUrl
            }
            .setVodTsUrlConvert(TsUrlConverter())
            .setMergeHandler(object : ITsMergeHandler {
                override fun merge(info: M3U8Entity?, tsPath: List<String>?): Boolean {
                    return false;
                }
            })
            .merge(true)
        Aria.download(this)
            .load(downLoadUrl)
            .setFilePath(filepath, true)
            .setExtendField(extendString)
            .m3u8VodOption(option)
            .create()
    }
    //下载中数据
    var list:ArrayList<DbDownLoadingBean> = ArrayList()
    var adapter : OffCacheDowningAdapter? = null
    // Builds one bean per incomplete Aria task that has an extend field; tasks without one are
    // skipped. The field is split on commas: "12,/sdcard/a.jpg" yields videoid 12 and imagepaht
    // "/sdcard/a.jpg". A non-numeric first part throws NumberFormatException, and a field without
    // a comma throws on split[1]. list is not cleared first, so each call appends.
    fun getDownLoadingData(){
        // 取出所有未完成的下载任务
        val allNotCompleteTask = Aria.download(this).allNotCompleteTask
        allNotCompleteTask?.let {
            if (it.size>0){
                for (i in it.indices){
                    val dataBean = DbDownLoadingBean()
                    val entity = it[i]
                    val target = Aria.download(this).load(entity.id)
                    val extendField = target.getExtendField()
                    if (extendField != null){
                        dataBean.extendString = extendField
                        val split = extendField.split(",")
                        dataBean.key = entity.key
                        dataBean.videoid = split[0].toInt()
                        dataBean.imagepaht = split[1]
                        val suffix = entity.url.substring(entity.url.lastIndexOf(".") + 1,entity.url.length)
                        if (suffix == "m3u8"){
                            dataBean.type = "m3u8"
                        }else{
                            dataBean.type = "mp4"
                        }
                        dataBean.filepath = entity.filePath
                        dataBean.url = entity.url
                        dataBean.videoname = entity.fileName
                        dataBean.downloadspeed = entity.convertSpeed
                        dataBean.videostatus = entity.getState()
                        // 4: 下载中
                        if (entity.getState() == IEntity.STATE_RUNNING){
                            isRunning = true
                        }
                        dataBean.videosize = entity.fileSize.toString()
                        dataBean.currentsize = entity.currentProgress.toString()
                        dataBean.videoprogress = entity.percent.toString()
                        list.add(dataBean)
                    }
                }
            }
        }
        checkList()
        // checkList sets view visibility from the list size before the adapter receives list.
        adapter?.setNewData(list)
    }

    // Shows the status bar, edit button and list when there is at least one row, else only the
    // no-data image; the edit bar is left as it is.
    fun checkList(){
        if (list.size>0){
            ll_status.visibility = View.VISIBLE
            tv_right.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            image_nodata.visibility = View.GONE
        }else{
            ll_status.visibility = View.GONE
            tv_right.visibility = View.GONE
            recyclerView.visibility = View.GONE
            image_nodata.visibility = View.VISIBLE
        }
    }
    // Appends the stored DbDownLoadingBean rows to list after starting an M3U8Manger fetch for
    // each; a null or empty query result adds nothing.
    fun getDownLoadingDb(){
        //获取正在下载的视频
        var downLoadinglist :List<DbDownLoadingBean>? = queryDownLoadingData()
        if (downLoadinglist!=null && downLoadinglist.size>0){
            for (i in downLoadinglist.indices){
                onDownLoadingTask(downLoadinglist[i])
            }
            list.addAll(downLoadinglist)
        }
    }
    // Only the progress callback writes to the bean, storing progress as text; nothing here
    // refreshes the adapter.
    fun onDownLoadingTask(bean: DbDownLoadingBean){
        M3U8Manger.getInstance().setUrl(bean.url).getM3U8(object : M3U8Listener() {
            override fun onStart() {
            }

            override fun onDownloadingProgress(total: Int, progress: Int) {
                bean.videoprogress = progress.toString();
                Log.e("tenda", "onDownloadingProgress progress:${progress} total:${total}")
            }

            override fun onError(errorMsg: Throwable?) {
                Log.e("tenda", "onDownLoadingTask onError:${errorMsg}")
            }

            override fun onCompleted() {
            }
        })
    }
    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        Aria.download(this)
            .unRegister()
    }

    // Copies the failed entity's state into the bean whose key matches, then redraws.
    @Download.onTaskFail
    fun taskFail(task: DownloadTask) {
        val key = task.key
        for (i in list.indices){
            var bean = list[i]
            if (bean.key == key) {
                val entity = task.getEntity()
                bean.videostatus = (entity.getState())
            }
        }
        adapter?.notifyDataSetChanged()
    }
    // Only redraws; no bean field is changed on stop.
    @Download.onTaskStop
    fun taskStop(task: DownloadTask) {
        adapter?.notifyDataSetChanged()
    }
    @Download.onTaskRunning
    fun taskRunning(task: DownloadTask) {
        // The loop does not stop at the first match, so every bean with this key gets the new
        // speed, byte count and percent.
        val key = task.key
        for (i in list.indices){
            var bean = list[i]
            if (bean.key == key) {
                bean.downloadspeed = (task.convertSpeed)
                bean.currentsize = (task.currentProgress.toString())
                bean.videoprogress = (task.percent.toString())
                Log.e("aria", "name:" + task.getTaskName() + " p:" + task.percent + " speed:" + task.convertSpeed + " length:" + task.speed)
            }
        }
        adapter?.notifyDataSetChanged()
    }
    // Builds a finished-video record from the task and its extend field, using the same
    // "id,imagePath" split as getDownLoadingData; cachetime is epoch milliseconds as text.
    fun saveDownLoadInfo2DataBase(task: DownloadTask){
        val target = Aria.download(this).load(task.getEntity().id)
        val extendField = target.getExtendField()
        if (extendField != null){
            val split = extendField.split(",")
            val dbData = DbDownLoadOverBean()
            dbData.url = (task.key)
            dbData.videoid = split[0].toInt()
            dbData.imagepaht = split[1]
            dbData.videoname = (task.getTaskName())
            dbData.filepath = task.getFilePath()
            dbData.videosize = (task.fileSize.toString())
            dbData.cachetime = (System.currentTimeMillis().toString())
            // Inserts only when no finished row with this videoid exists, so completing the same
            // video twice adds no duplicate.
            val downloadData = queryOverData(dbData.videoid.toString(),"")
            if (downloadData == null) {
                daoSession?.insert(dbData)
            }
        }
    }
    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        // Tasks whose name ends in ".jpg" are ignored; every other completion removes its row and
        // is saved.
        if (task.getTaskName().endsWith(".jpg")){
        }else{
            val key = task.key
            var downloadingBean:DbDownLoadingBean? = null
            // If several beans share the key, the last one found is the only one removed.
            for (i in list.indices){
                val bean = list[i]
                if (bean.key == key){
                    downloadingBean = bean
                }
            }
            downloadingBean?.let {
                list.remove(it)
            }
            saveDownLoadInfo2DataBase(task)
            adapter?.notifyDataSetChanged()
            if (list.size<=0){
                ll_status.visibility = View.GONE
                tv_right.visibility = View.GONE
                recyclerView.visibility = View.GONE
                image_nodata.visibility = View.VISIBLE
            }
        }
    }
    // True when the state button offers "全部开始", meaning tasks are treated as stopped.
    var isPauseAll = false
    var isEdit:Boolean = false
    var isSelectAll:Boolean = false
    // Returns the first finished row whose videoid equals id, or null when none match; throws
    // NullPointerException when daoSession or the query result is null.
    fun queryOverData(id:String,epiid:String): DbDownLoadOverBean?{
        val dbDownLoadOverBeanList = daoSession?.getDbDownLoadOverBeanDao()?.queryBuilder()
            ?.where(DbDownLoadOverBeanDao.Properties.Videoid.eq(id))
            ?.list() ?: throw NullPointerException()
        if (!dbDownLoadOverBeanList.isNullOrEmpty()) {
            val dataBean  = dbDownLoadOverBeanList[0]
            return dataBean
        }
        return null
    }
    // Returns every stored DbDownLoadingBean row, or null when daoSession is not set.
    fun queryDownLoadingData(): MutableList<DbDownLoadingBean>? {
        return daoSession?.getDbDownLoadingBeanDao()?.queryBuilder()
            ?.list()
    }
    fun initDB() {
        val app = App.instances;
        daoSession = app.daoSession
    }
    internal class TsUrlConverter : IVodTsUrlConverter {
        override fun convert(m3u8Url: String, tsUrls: List<String>): List<String> {
            val newUrls = ArrayList<String>()
            val end = m3u8Url.lastIndexOf("/")
            val front = m3u8Url.substring(0, end + 1)
            for (u in tsUrls) {
                newUrls.add(front + u)
            }
            Log.e("aria", "m3u8Url:$m3u8Url")
            Log.e("aria", "newUrls:$newUrls")
            return newUrls
        }
    }
}
