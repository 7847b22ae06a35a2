/*
 * Forwards Aria download start, running and complete events to one VideoActivity. setListener must
 * run before any event, because obj is lateinit.
 */
package com.evretix.testa.ui.video

import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.core.scheduler.AptNormalTaskListener

class `VideoActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var obj: VideoActivity

    override fun onTaskStart(task: DownloadTask) {
        obj.taskStart(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

    override fun setListener(obj: Any) {
        // Any object other than a VideoActivity makes this cast throw.
        this.obj = obj as VideoActivity
    }
}
