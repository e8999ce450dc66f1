/*
 * For the current editor's document, asks each DaemonApi service for an internal state dump and
 * writes each result to the warn log, labelled with the provider's presentable name. The work is
 * launched on the given scope, and the handler returns STOP at once without waiting for it.
 */
package fleet.frontend.code.daemon

import fleet.common.services.services
import fleet.common.topology.fullPresentableName
import fleet.frontend.actions.getEditorEntity
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object DaemonActionsDaemonActionsClosure9 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
    coroutineScope.launch {
      // The !! throws inside the launched coroutine when there is no editor, not in invoke itself.
      val editorEntity = getEditorEntity(actionContext)!!
      val document = editorEntity.document

      for (daemonService in services(DaemonApi, document)) {
        val res = daemonService.api.internalDumpState(document.uid)

        // The guard skips building the interpolated dump message when warn logging is off.
        if (logger.isWarnEnabled) {
          logger.warn("Daemon Dump for ${daemonService.provider.fullPresentableName}:\n$res")
        }
      }
    }

    return Propagate.STOP
  }
}
