/*
 * Acts as a presenter action: invoking it hands pCtx.callback a lambda that launches
 * ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1 as a coroutine body.
 */
package fleet.plugins.selfprofiling

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

/**
 * Both constructor values are forwarded unchanged to the launched body.
 */
internal class ProfilingActionsTakeDiagSnapshotsActionClosure1x1(
    private val pluginScope: PluginScope,
    private val fileManager: Requirement<FileManager?>,
) : (PresenterScope) -> Unit {
    override fun invoke(pCtx: PresenterScope) {
        // Nothing launches in invoke itself, only when callback runs this lambda.
        pCtx.callback {
            // Snapshots are taken asynchronously in the perform scope's coroutine scope
            this.coroutineScope.launch(
                block = ProfilingActionsTakeDiagSnapshotsActionClosure1x1x1x1(pluginScope, this, fileManager)
            )
        }
    }
}
