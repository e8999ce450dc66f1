/*
 * Opens files dropped onto the window: inside a pluginScope saga each dropped path becomes a
 * FileAddress on this host, and the list goes either to openInLocalWorkspace or to the current
 * workspace before the event is marked Handled.
 */
package fleet.frontend.ui.layout.window

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.application
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.isSupervisor
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.frontend.workspace.openFilesInWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.windowDroppedFilesFiles

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x6(private val pluginScope: PluginScope,
                                   private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
                                   private val windowEntity: WindowEntity) : (Event<WindowEvent.DroppedFiles>) -> Unit {
  override fun invoke(droppedFilesEvent: Event<WindowEvent.DroppedFiles>) {
    pluginScope.saga {
      // Paths for which ProtocolPath.ofOrNull returns null are skipped by mapNotNull, so the list
      // may be shorter than the drop or empty.
      val addresses = droppedFilesEvent.windowDroppedFilesFiles.mapNotNull { path ->
        ProtocolPath.ofOrNull(path.toString(), Os.local())?.let { protocolPath ->
          FileAddress(application.hostId, protocolPath)
        }
      }

      if (isSupervisor()) {
        // A supervisor opens the files with drag-and-drop as the start reason and ignoreRecent set
        // to true.
        openInLocalWorkspace(localAddresses = addresses, sourceWindow = windowEntity, ignoreRecent = true, startReason = LocalWorkspaceParams.ShipStartReason.DND)
      }
      else if (currentWorkspaceIsLocal()) {
        // Each address is paired with null; when neither branch applies nothing is opened, yet the
        // event is still reported Handled.
        openFilesInWorkspace(addresses.map { it to null })
      }
    }
    eventHandlerResult.set(EventHandlerResult.Handled)
  }
}
