/*
 * Saves the last clone location for a ship host within a database change. It reuses the entity
 * found by byShipHost and overwrites its location, or else creates a new entity holding the host,
 * the location and the frontend storage key.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.FileAddress
import fleet.frontend.core.frontendDbStorageKey
import fleet.kernel.Durable
import fleet.supervisor.api.ShipHostEntity

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x5(
  private val shipHost: ShipHostEntity?,
  private val fileAddress: FileAddress
) : (ChangeScope) -> LastGitCloneLocationEntity {
  override fun invoke(scope: ChangeScope) : LastGitCloneLocationEntity {
    val existing = LastGitCloneLocationEntity.byShipHost(shipHost)
    return if (existing != null) {
      with(scope) {
        // joinToString uses its default ", " separator, so a path of home and repos is stored as
        // "home, repos".
        existing[LastGitCloneLocationEntity.locationAttr] = fileAddress.path.joinToString()
      }
      existing
    }
    else scope.new(LastGitCloneLocationEntity) {
      it[LastGitCloneLocationEntity.shipHostAttr] = shipHost
      it[LastGitCloneLocationEntity.locationAttr] = fileAddress.path.joinToString()
      // The storage key is set only on creation; an existing entity keeps its own.
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
  }
}
