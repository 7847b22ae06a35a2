package com.evretix.testa.ui.offcache

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards Aria download events to OffCacheDowningActivity's @Download methods (written by hand:
 * Aria's annotation processor is not used). setListener must run before any event.
 */
class `OffCacheDowningActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var obj: OffCacheDowningActivity

    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        obj.taskFail(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        obj.taskStop(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    override fun setListener(obj: Any) {
        this.obj = obj as OffCacheDowningActivity
    }
}
