/*
 * Base for fragments that inflate a layout, set up their views once the view exists, and load data
 * lazily. lazyLoad runs when two conditions both hold: the view is ready and the fragment is
 * visible to the user. Either condition can become true last. Subclasses supply the layout, the
 * view setup and the load, and they share the toast and activity-launch helpers.
 */
package com.evretix.testa.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.evretix.testa.util.ACache

abstract class BaseKFragment : Fragment() {

    /**
     * True once the view exists and initView has run.
     */
    var isViewPrepare = false
        private set

    /**
     * Set only after the first lazyLoad and never cleared, so a recreated view does not load
     * again.
     */
    private var hasLoadData = false

    var aCache: ACache? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        aCache = ACache.get(view.context)
        isViewPrepare = true
        initView()
        // Runs after initView so lazyLoad can use the views that initView set up.
        lazyLoadDataIfPrepared()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint given before onViewCreated does nothing here, because onViewCreated repeats the
        // check. A fragment never given a hint keeps the default of true, so it loads in
        // onViewCreated.
        if (isVisibleToUser) lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    fun showToast(msg: String) {
        val context = context ?: return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun gotoActivity(clazz: Class<*>, isFinish: Boolean = false, bundle: Bundle? = null) {
        val intent = Intent(activity, clazz)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
        if (isFinish) activity?.finish()
    }
}
