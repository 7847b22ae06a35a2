/*
 * Shows a bottom popup that lists SelectionsNumBean entries in a vertical list and reports which
 * one is tapped. onCreate makes both the backdrop and the close icon dismiss the popup, and it
 * loads the list into SelectionsDateAdapter. On a child click it marks only the tapped entry as
 * checked, redraws the list and passes the position to delegate. The entries are the caller's own
 * objects, so their checked flags stay set after the popup closes.
 */
package com.evretix.testa.ui.video.variety

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import com.lxj.xpopup.core.BottomPopupView
import com.evretix.testa.R
import com.evretix.testa.ui.video.number.SelectionsNumBean

class SelectionsDateDialog(context: Context,private val selectionsDateList:List<SelectionsNumBean>) :BottomPopupView(context){

    var dateAdapter : SelectionsDateAdapter ?=null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_selectionsnum
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<FrameLayout>(R.id.fram_content).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dismiss()
        }

        dateAdapter = SelectionsDateAdapter()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = dateAdapter
        dateAdapter?.setNewData(selectionsDateList)

        dateAdapter?.setOnItemChildClickListener { adapter, view, position ->
            for (index in 0 until selectionsDateList.size){
                // Every other flag is cleared, so at most one entry stays checked. For example,
                // tapping position 2 of 4 leaves only index 2 true.
                selectionsDateList[index].checked = index == position
            }
            dateAdapter?.notifyDataSetChanged()

            delegate?.onDateSelected(position)
        }


    }

    var delegate :SelectionsDateDelegate?=null

    interface SelectionsDateDelegate{
        fun onDateSelected(position: Int)
    }

}
