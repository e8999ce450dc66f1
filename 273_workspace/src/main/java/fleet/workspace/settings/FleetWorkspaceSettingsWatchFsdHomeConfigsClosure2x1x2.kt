package fleet.workspace.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity

import fleet.common.WorkspaceDbStorageKey
import fleet.common.document.DocumentEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.getOrCreateSharedSettingsFile
import fleet.common.topology.Filesystem

/**
 * Binds a home settings document to a Host location keyed by this file system's host id.
 */
internal class FleetWorkspaceSettingsWatchFsdHomeConfigsClosure2x1x2(private val filesystem: Filesystem) : (ChangeScope, DocumentEntity) -> Entity {
  override fun invoke(changeScope: ChangeScope, document: DocumentEntity): Entity {
    // Reuses an existing shared settings entity for this location when present instead of creating
    // a duplicate.
    return changeScope.getOrCreateSharedSettingsFile(
      SettingsFileLocation.Host(filesystem.hostId),
      document,
      WorkspaceDbStorageKey
    )
  }
}
