/*
 * Shows a part-shadow popup with three horizontal option rows (region, year and type) and two sort
 * buttons. All of it is built in onCreate from the constructor's lists and sort value. A tap on
 * any option or sort button reports to delegate and then dismisses the popup. The popup itself
 * changes no checked flag and no sort value. Highlighting comes only from the checked flags and
 * the sort value as they stand when onCreate runs.
 */
package com.evretix.testa.ui.Home.categraydetail

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.impl.PartShadowPopupView
import com.evretix.testa.R

class CategrayFramDialog(context: Context,val sort:String,val selectListRegion: MutableList<SelectBean>,val selectListYear: MutableList<SelectBean>,val selectListType: MutableList<SelectBean>) : PartShadowPopupView(context){

    override fun getImplLayoutId(): Int {
        return R.layout.item_categray_detail_topview
    }

    /**
     * Receives every tap. If it is null, a tap only dismisses the popup.
     */
    var delegate :CategrayFramDelegate ?=null

    var adapter1 : CategrayDetailTopAdapter1?= null
    var adapter2 : CategrayDetailTopAdapter2?= null
    var adapter3 : CategrayDetailTopAdapter3?= null
    override fun onCreate() {
        super.onCreate()
        // Each row gets a horizontal LinearLayoutManager, its own adapter and one of the three
        // lists, in the order region, year, type.
        findViewById<RecyclerView>(R.id.recyclerView1)?.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        adapter1 = CategrayDetailTopAdapter1()
        findViewById<RecyclerView>(R.id.recyclerView1)?.adapter = adapter1
        adapter1?.setNewData(selectListRegion)
        adapter1?.setOnItemChildClickListener{adapter, view, i ->
           delegate?.onRegionClick(i)
            dismiss()
       }
        findViewById<RecyclerView>(R.id.recyclerView2)?.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        adapter2 = CategrayDetailTopAdapter2()
        findViewById<RecyclerView>(R.id.recyclerView2)?.adapter = adapter2
        adapter2?.setNewData(selectListYear)
        adapter2?.setOnItemChildClickListener{adapter, view, i ->
            delegate?.onYearClick(i)
            dismiss()
        }
        findViewById<RecyclerView>(R.id.recyclerView3)?.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        adapter3 = CategrayDetailTopAdapter3()
        findViewById<RecyclerView>(R.id.recyclerView3)?.adapter = adapter3
        adapter3?.setNewData(selectListType)
        adapter3?.setOnItemChildClickListener{adapter, view, i ->
            delegate?.onTypeClick(i)
            dismiss()
        }
        // The sort buttons pass no argument; the delegate learns only which button was tapped.
        findViewById<TextView>(R.id.tv_hot).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                delegate?.onHotClick()
                dismiss()
            }

        })
        findViewById<TextView>(R.id.tv_new).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                delegate?.onNewClick()
                dismiss()
            }

        })
        // Only the exact string 1 highlights tv_hot. Any other sort value, including an empty one,
        // highlights tv_new, so exactly one of the two is marked.
        if (sort == "1"){
            findViewById<TextView>(R.id.tv_hot)?.setBackgroundResource(R.drawable.bg_round_gray_15)
            findViewById<TextView>(R.id.tv_hot)?.setTextColor(resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_new)?.setBackgroundColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_new)?.setTextColor(resources.getColor(R.color.color_111111))
        }else{
            findViewById<TextView>(R.id.tv_new)?.setBackgroundResource(R.drawable.bg_round_gray_15)
            findViewById<TextView>(R.id.tv_new)?.setTextColor(resources.getColor(R.color.color_3D83E6))
            findViewById<TextView>(R.id.tv_hot)?.setBackgroundColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_hot)?.setTextColor(resources.getColor(R.color.color_111111))
        }

    }
    /**
     * Callbacks for the popup's taps. Each position method receives the adapter position in its
     * matching list.
     */
    interface CategrayFramDelegate{
        fun onRegionClick(position: Int)
        fun onYearClick(position: Int)
        fun onTypeClick(position: Int)
        fun onHotClick()
        fun onNewClick()
    }
}
