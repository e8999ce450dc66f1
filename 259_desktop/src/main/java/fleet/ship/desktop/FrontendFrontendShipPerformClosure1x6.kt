/*
 * A suspendable callback that opens a project path in a local workspace within the window entity
 * tied to the ship, giving OpenProject as the start reason, and returns null.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.dock.api.Ship
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.application
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.openInLocalWorkspace
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

internal class FrontendFrontendShipPerformClosure1x6(
  private val hostId: HostId?,
  private val projectPath: Path,
  private val ship: Ship
) : suspend (CoroutineScope) -> Any? {
  /**
   * A null hostId falls back to the application's host id, and the path text is read as a local OS
   * path; first throws if no window entity has the ship's main window id.
   */
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // Opens the project in the window whose id matches the ship's main window
    openInLocalWorkspace(
      listOf(FileAddress(hostId ?: application.hostId, ProtocolPath.of(projectPath.toString(), Os.local()))),
      byEntityType(WindowEntity::class).first { it.id == mainWindowId(ship) },
      startReason = LocalWorkspaceParams.ShipStartReason.OpenProject
    )
    return null
  }
}
