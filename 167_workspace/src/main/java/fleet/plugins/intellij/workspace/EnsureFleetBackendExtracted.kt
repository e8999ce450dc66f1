package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.common.topology.Host
import fleet.kernel.waitForNotNull

/** [ensureFleetBackendExtracted] on the host with [hostId], once that host is known. */
internal suspend fun ensureFleetBackendExtracted(
  hostId: HostId,
  archiveFilepath: ProtocolPath,
  destinationDirectory: ProtocolPath,
  progressProvider: SimpleProgressProvider,
): ProtocolPath =
  ensureFleetBackendExtracted(waitForNotNull { Host.lookup(hostId) }, archiveFilepath, destinationDirectory, progressProvider)
