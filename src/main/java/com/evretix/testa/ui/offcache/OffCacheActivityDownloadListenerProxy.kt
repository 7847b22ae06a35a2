package com.evretix.testa.ui.offcache

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards Aria download events to OffCacheActivity's @Download methods (written by hand: Aria's
 * annotation processor is not used). setListener must run before any event.
 */
class `OffCacheActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var obj: OffCacheActivity

    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    override fun setListener(obj: Any) {
        this.obj = obj as OffCacheActivity
    }
}
