package fleet.workspace.settings

import fleet.api.ProtocolPath
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.common.topology.Fsdaemon

/**
 * Supplies the top-level settings file path for this fsdaemon's host, computed on each call from
 * its hostId.
 */
internal class FleetWorkspaceSettingsWatchFsdHomeConfigsProtocolPathClosure2x1(private val fsdaemon: Fsdaemon) : () -> ProtocolPath? {
  override fun invoke(): ProtocolPath? = topLevelSettingsFileProtocolPath(fsdaemon.hostId)
}
