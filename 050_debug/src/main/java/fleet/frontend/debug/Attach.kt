/*
 * Registers the goto provider for attaching a debugger to a process and starts a worker that
 * reacts to every debug suspension entity. For each suspension it waits until the first stack has
 * a first frame. It then navigates the debug view to that frame, focusing the last focused window,
 * and selects the session's parent in the run views.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.frames
import fleet.common.debug.stacks
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities

fun ContributionScope.attachDebuggerEntrypoint() {
  gotoProviderFactory(AttachDebugToProcessGotoProvider.ID, AttachDebugToProcessGotoProvider)

  worker {
    selectRunNodeOnSuspend()
  }
}

private suspend fun selectRunNodeOnSuspend() {
  launchOnEachEntity(DebugSuspensionEntity) { suspension ->
    val frame = waitForNotNull {
      suspension.stacks.firstOrNull()?.frames?.firstOrNull()
    }

    withEntities(frame) {
      val debugView = navigate(
        debugViewTypeId,
        DebugViewLocation(frame.stack.debugStackId, frame.debugStackFrameId),
        ShowOpts(takeFocus = true, window = lastFocusedWindow())
      )

      val debugSession = suspension.session
      selectInRunViews(debugSession.parent)
      val debugViewEntity = debugView?.userEntity as? DebugViewEntity
      // The active frame is only set when navigation returned a view whose user entity is a
      // DebugViewEntity.
      if (debugView != null && debugViewEntity != null) {
        debugView.setActiveDebugFrame(debugSession, frame, true)
      }
    }
  }
}
