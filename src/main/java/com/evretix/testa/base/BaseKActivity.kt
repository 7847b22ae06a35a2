/*
 * Base screen that registers itself with App for its lifetime, sets the layout the subclass names
 * and then calls initView and initData in that order. It also offers toast, navigation and
 * keyboard helpers.
 */
package com.evretix.testa.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.evretix.testa.App

abstract class BaseKActivity : AppCompatActivity() {

    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as? App)?.addActivity(this)
        setContentView(layoutId())
        // initView runs after setContentView, so the views from layoutId are in place, and
        // initData runs after initView.
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        (application as? App)?.removeActivity(this)
    }

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Starts clazz with bundle as the intent extras; isFinish closes this activity.
     */
    fun gotoActivity(clazz: Class<*>, isFinish: Boolean = false, bundle: Bundle? = null) {
        val intent = Intent(this, clazz)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
        // finish comes after startActivity, so the new screen is launched before this one closes.
        if (isFinish) finish()
    }

    fun hideSoftKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
