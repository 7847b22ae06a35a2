/*
 * Shows the finished downloads kept in one folder, pairing each non-jpg file with its row in the
 * finished-download table and listing the matches in a list that does not scroll itself. initView
 * reads the folder path and title from the intent and opens the database session. It then wires
 * the edit, select-all and delete buttons and calls getData before creating the adapter, which
 * receives the thumbnail path found during that scan. The list field is shared by the adapter and
 * every click handler, and each item's checked flag drives select-all and delete.
 */
package com.evretix.testa.ui.offcache

import GreenDao.DaoSession
import GreenDao.DbDownLoadOverBeanDao
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.evretix.testa.App
import com.evretix.testa.R
import com.evretix.testa.base.BaseKActivity
import com.evretix.testa.ui.video.VideoActivity
import com.evretix.testa.util.CustomDialog
import java.io.File
import kotlinx.android.synthetic.main.activity_offline_cache_over.*

class OffCacheOverActivity : BaseKActivity() {

    // Created only after the click listeners are attached, so those listeners reach it through
    // safe calls.
    var adapter: OffCacheOverAdapter?=null

    // The same list is handed to the adapter with setNewData, so removing items here and calling
    // notifyDataSetChanged updates the screen.
    var list= ArrayList<DownLoadBean>()
    var groupPath:String=""
    var groupName:String=""
    // Set by getData to the last .jpg seen in listFiles order, and stays empty when the folder
    // holds none.
    var thumbpath:String=""
    var daoSession: DaoSession? = null

    // Toggled by tv_right, while isSelectAll tracks whether every item is currently checked.
    var isEdit = false
    var  isSelectAll=false

    override fun layoutId(): Int {
       return R.layout.activity_offline_cache_over
    }

    override fun initView() {
        tv_title.text="离线缓存"
        image_back.visibility=View.VISIBLE
        image_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The caller must supply both the "path" and "name" extras, and getData scans the "path"
        // folder.
        groupPath=intent.getStringExtra("path")
        groupName=intent.getStringExtra("name")
       // An empty name keeps the default title set above.
       if(groupName.length>0){
           tv_title.text=groupName
       }
       // Must run before getData, because queryOverData goes through daoSession.
       initDB()

        //是否是编辑
        tv_right.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Leaving edit mode hides the bottom bar and separator, entering it shows them,
                // and the redraw lets the adapter switch its row layout to match isEditMode.
                if(isEdit){
                    isEdit=false
                    adapter?.isEditMode = isEdit
                    tv_right.text="编辑"
                    view_line.setVisibility(View.GONE)
                    ll_edit.setVisibility(View.GONE)
                }else{
                    isEdit=true
                    adapter?.isEditMode = isEdit
                    tv_right.text="完成"
                    view_line.setVisibility(View.VISIBLE)
                    ll_edit.setVisibility(View.VISIBLE)
                }
                adapter?.notifyDataSetChanged()
            }

        })

        //全选操作
        tv_selectall.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Every item gets the same checked value, so afterwards isSelectAll matches the
                // real state of the list.
                if(isSelectAll){
                    isSelectAll=false
                    tv_selectall.text="全选"
                    //恢复成没有的选的状态
                    for(i in 0..list.size-1){
                        list[i].checked=false
                    }
                }else{
                    isSelectAll=true
                    tv_selectall.text="取消全选"
                    //全部选中
                    for(i in 0..list.size-1){
                        list[i].checked=true
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        })

        //删除
        tv_del.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Checked items are gathered first so the later removal loop never changes list
                // while iterating over it.
                var urllist =ArrayList<DownLoadBean>()
                for(i in 0..list.size-1){
                    if(list[i].checked){
                        urllist.add(list[i])
                    }
                }
                // With nothing checked, only a toast appears and no dialog is opened.
                if(urllist.size<=0){
                    showToast("请选择要删除的任务")

                    return
                }
                XPopup.get(this@OffCacheOverActivity)
                    .asCustom(
                        CustomDialog(
                            this@OffCacheOverActivity,
                            "删除",
                            "确定删除?",
                            object : CustomDialog.CustomDialogDelegate {
                                override fun onConfrimDialog() {
                                    // For each selected item, any Aria task with that URL is
                                    // cancelled, the database row keyed by its file path is
                                    // deleted, and the item leaves list.
                                    for(i in 0..urllist.size-1){
                                        Aria.download(this).getFirstDownloadEntity(urllist[i].video_url)?.let {
                                            Aria.download(this).load(it.id) //读取下载地址
                                                .cancel(true) } //删除下载任务，并删除已经下载的文件;
                                        deleteOverData(urllist[i].video_path)
                                        list.remove(urllist[i])
                                    }
                                    adapter?.notifyDataSetChanged()
                                   // Once the last item is gone, the edit controls and list
                                   // container are hidden and the empty-state image is shown.
                                   if(list.size<=0){
                                       //数据为空
                                       view_line.setVisibility(View.GONE)
                                       ll_edit.setVisibility(View.GONE)
                                       tv_right.setVisibility(View.GONE)
                                       ll_nodata.setVisibility(View.GONE)
                                       image_nodata.setVisibility(View.VISIBLE)
                                   }


                                }
                            })).show()

            }
        })





        // list and thumbpath must be filled before the adapter exists, since the constructor takes
        // the thumbnail path.
        getData()
        adapter = OffCacheOverAdapter(thumbpath)
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position indexes list directly, which holds because the adapter's data is
                // this same list.
                val item=list[position]
                if(view.id==R.id.image_check){
                    item.checked = !item.checked

                    // Select-all is recomputed after each toggle: with 3 items and 2 checked,
                    // isall is false and the label reads 全选, and checking the third flips it to
                    // 取消全选.
                    var isall=true
                    for (i in 0..list.size-1){
                        if(!list[i].checked){
                            isall=false
                        }
                    }
                    if(isall){
                        isSelectAll=true
                        tv_selectall.text="取消全选"
                    }else{
                        isSelectAll=false
                        tv_selectall.text="全选"
                    }

                    adapter.notifyDataSetChanged()
                }else if(view.id==R.id.ll_offline){
                    //播放本地文件
                    if(VideoActivity.videoActivityInstance!=null){
                        VideoActivity.videoActivityInstance!!.finish()
                    }
                    val bundle = Bundle()
                    bundle.putBoolean("islocal",true)
                    bundle.putBoolean("offcache", true)
                    bundle.putString("id",item.video_id)
                    bundle.putString("path",item.video_path)
                    bundle.putString("epiid",item.video_epi_id)

                    gotoActivity(VideoActivity::class.java,false,bundle)
                }

            }

        })


        // canScrollVertically returns false, so this RecyclerView never scrolls on its own.
        recyclerView.setLayoutManager(object : LinearLayoutManager(this@OffCacheOverActivity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        recyclerView.adapter=adapter
        // 这里数据从存储读取
        adapter?.setNewData(list)


    }

    override fun initData() {
    }

    //读取目录下的缩略图和已下载完成的视频
    fun getData(){
        // A path that is not a directory leaves list empty, and only non-jpg files with a matching
        // finished-download record become items.
        var filepath = File(groupPath)
        if (filepath.isDirectory()) {
            val file = filepath.listFiles()
            if (file.isNotEmpty()) {
                // 文件夹不为空

                for (i in file) {
                    var  filename=i.name
                    if(filename.endsWith(".jpg")){
                        thumbpath=i.absolutePath
                    }else{
                        var path=i.absolutePath
                        var dbdata = queryOverData(path)
                        if(dbdata!=null){
                            val itembean = DownLoadBean()
                            itembean.video_url=dbdata.url
                            // The stored video id is turned into a String for the bean.
                            itembean.video_id=dbdata.videoid.toString()
                            itembean.video_name=dbdata.videoname
                            itembean.video_size=dbdata.videosize
                            itembean.video_path=i.absolutePath
                            list.add(itembean)
                        }
                    }
                }
            }
        }
    }

    fun initDB(){

        daoSession = App.instances.daoSession
    }
    // Returns the first row whose Filepath equals the given path, or null when none match, and the
    // non-null assertion throws if daoSession was never set.
    fun queryOverData(filepath: String):DbDownLoadOverBean?{
        val queryBuilder = daoSession?.getDbDownLoadOverBeanDao()?.queryBuilder()
        val list: List<DbDownLoadOverBean> =
            queryBuilder?.where(DbDownLoadOverBeanDao.Properties.Filepath.eq(filepath))!!.list()
            if(list!!.isNotEmpty()){
               return list.get(0)
            }


        return  null
    }
    // Only the first matching row is deleted, so any other rows with the same path stay in the
    // table.
    fun deleteOverData(filepath: String){
        val record: DbDownLoadOverBean? =
            queryOverData(filepath)
        if(record!=null){
            daoSession?.delete(record); // 删除
        }
    }


}
