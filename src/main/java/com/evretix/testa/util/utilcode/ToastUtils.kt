package com.evretix.testa.util.utilcode

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.evretix.testa.App

object ToastUtils {

    /**
     * Shows text briefly; a call from another thread is passed to the main thread.
     */
    fun showShort(text: CharSequence) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.instances, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(App.instances, text, Toast.LENGTH_SHORT).show() }
        }
    }
}
