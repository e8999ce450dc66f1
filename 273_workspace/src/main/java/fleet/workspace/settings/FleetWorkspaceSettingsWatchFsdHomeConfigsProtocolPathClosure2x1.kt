package fleet.workspace.settings

import fleet.api.ProtocolPath
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.common.topology.Filesystem

/**
 * Supplies the top-level settings file path for this file system's host, computed on each call from
 * its hostId.
 */
internal class FleetWorkspaceSettingsWatchFsdHomeConfigsProtocolPathClosure2x1(private val filesystem: Filesystem) : () -> ProtocolPath? {
  override fun invoke(): ProtocolPath? = topLevelSettingsFileProtocolPath(filesystem.hostId)
}
