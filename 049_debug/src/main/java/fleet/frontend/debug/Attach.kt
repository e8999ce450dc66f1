/*
 * Registers the attach-to-process goto provider and starts a worker that reacts to debugger
 * suspensions. For each suspension, the worker waits for a top frame. It then opens the debug view
 * on that frame in the last focused window, selects the session's parent run node, and may make
 * the frame active.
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
import fleet.rpc.client.durable

// On every debugger suspension, opens the debug view at the top frame and selects its run node.
private suspend fun selectRunNodeOnSuspend() {
  launchOnEachEntity(DebugSuspensionEntity) { suspension ->
    durable {
      // Suspends until the first stack holds at least one frame, so the code below never sees a
      // missing top frame.
      val frame = waitForNotNull {
        suspension.stacks.firstOrNull()?.frames?.firstOrNull()
      }
      withEntities(frame) {
        val window = lastFocusedWindow()
        val debugView = navigate(debugViewTypeId, DebugViewLocation(frame.stack.debugStackId, frame.debugStackFrameId), ShowOpts(featurePriority = true, window = window))
        val debugSession = suspension.session
        val runNode = debugSession.parent
        runNode.selectInRunViews()
        val debugViewEntity = debugView?.userEntity as? DebugViewEntity
        // The frame is made active only when navigation returned a view backed by a
        // DebugViewEntity; the run node is selected either way.
        if (debugView != null && debugViewEntity != null) {
          setActiveDebugFrame(debugView, debugSession, frame, focus = true)
        }
      }
    }
  }
}

fun ContributionScope.attachDebuggerEntrypoint() {
  gotoProviderFactory(AttachDebugToProcessGotoProvider.ID, AttachDebugToProcessGotoProvider)
  worker {
    selectRunNodeOnSuspend()
  }
}
