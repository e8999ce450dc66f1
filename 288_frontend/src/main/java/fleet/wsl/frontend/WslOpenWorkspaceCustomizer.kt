/*
 * Checks whether a file address lies on a WSL network share and, for folders, offers to open them
 * inside the WSL distribution instead. The accept method filters addresses by their path root, and
 * customize waits for the host's filesystem and checks whether the path is a directory. If it is,
 * a dialog asks the user: on confirm, a supervised ship is launched for the distribution and null
 * is returned. Any other choice, or any non-directory, returns the address unchanged.
 */
package fleet.wsl.frontend

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.fileAttributesOrNull
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipScope
import fleet.dock.connectors.SupervisorShipArgs
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.frontend.isSupervisor
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.navigation.OpenWorkspaceCustomizer
import fleet.kernel.waitForNotNull
import fleet.util.openmap.SerializedValue
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.builtins.serializer
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import kotlin.coroutines.coroutineContext

internal object WslOpenWorkspaceCustomizer : OpenWorkspaceCustomizer {
  override fun accept(addr: FileAddress): Boolean {
    // The root is lowercased before matching, so roots such as "\\WSL$" or "\\Wsl.LocalHost" also
    // match either prefix.
    return addr.path.root.toString().lowercase().startsWith("""\\wsl$""")
           || addr.path.root.toString().lowercase().startsWith("""\\wsl.localhost""")
  }

  override suspend fun customize(addr: FileAddress, window: WindowEntity): FileAddress? {
    // Suspends until a filesystem is registered for the address's host.
    val filesystem = waitForNotNull { Filesystem.lookup(addr.hostId) }
    val file = filesystem.fs.fileAttributesOrNull(addr.path, true)
    // Missing attributes count as not a directory, so such addresses fall through to the else
    // branch and are returned as given.
    val isDirectory = file?.isDirectory() == true
    // the distribution name is the last segment of the UNC root
    val wslId = requireNotNull(addr.path.root.toString().let { it.substring(it.lastIndexOf('\\') + 1) }) { "cannot parse wsl id" }
    // Rebuilds the path as an absolute Linux path from the components, e.g. components home, user,
    // proj give "/home/user/proj".
    val path = "/" + addr.path.components.joinToString(separator = "/")
    

    if (isDirectory) {
      // An address with no components is the distribution root, shown as "/".
      val folderName = addr.path.components.lastOrNull() ?: "/"
      val title = "Open $folderName Folder in WSL"
      val text = "You are trying to open a folder from a WSL container. Do you want to open the folder inside the container instead?"

      val actions = arrayOf(AlertDialogAction.Confirm("Open in WSL"), AlertDialogAction.Cancel("Open Locally"))

      // Only Confirm launches the ship; Cancel ("Open Locally") or any other result returns addr.
      return when(showAlertDialog(title, text, window, actions).type) {
        AlertDialogActionType.Confirm -> {
          // Requires a ShipScope in the current coroutine context; without one, !! throws.
          val shipScope = currentCoroutineContext()[ShipScope]!!
          // The window is offered for reuse only if its entity still exists and isSupervisor()
          // holds; otherwise null is passed.
          val windowIdToReuse = window.takeIf { it.exists() && isSupervisor() }?.id

          shipScope.launchSupervisedShip(supervisorBundle = "fleet.wsl", supervisorKey = wslSupervisorKey.key, shipDescriptor = coroutineContext.getDefaultShipDescriptor(), hostId = SerializedValue.fromDeserializedValue(WslId(wslId), WslId.serializer()), hostParams = SerializedValue.fromDeserializedValue(Unit, Unit.serializer()), shipArgs = SupervisorShipArgs.Dir(path), windowIdToReuse = windowIdToReuse).await()

          null
        }
        else -> addr
      }
    } else {
      return addr
    }
  }
}
