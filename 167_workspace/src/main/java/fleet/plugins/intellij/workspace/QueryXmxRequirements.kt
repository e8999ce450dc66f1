package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.kernel.rete.Query
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany

/**
 * The heap, in megabytes, that the IntelliJ backend on [hostId] needs for the requirements of its project roots:
 * the largest requirement plus the base, capped at the maximum. Empty while no project root on the host requires
 * memory.
 */
internal fun queryXmxRequirements(hostId: HostId): Query<Int> =
  queryMany {
    listOfNotNull(
      IJWorkspaceMemoryRequirementEntity.all()
        .filter { it.projectRootEntity.fileAddress.hostId == hostId }
        .maxOfOrNull { it.xmxMb }
    )
  }.map(IntellijWorkspacePluginQueryXmxRequirementsClosure2)
