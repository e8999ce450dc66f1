package fleet.common.run.api

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProvider2

/**
 * The project roots that [this] provider serves: the roots on the host its endpoint runs on. A provider
 * with no root on its own host (a backend that opens the whole workspace from elsewhere) serves every root.
 */
fun ServiceProvider2.projectRootsOrMaybeIntellij(): List<SharedProjectRootEntity> {
  val roots = SharedProjectRootEntity.all().toList()
  val hostId = endpoint.runningOnHostId
  return roots.filter { it.fileAddress.hostId == hostId }.ifEmpty { roots }
}

/** [projectRootsOrMaybeIntellij] with the provider passed as an argument. */
@JvmName("projectRootsOrMaybeIntellijOf")
fun projectRootsOrMaybeIntellij(provider: ServiceProvider2): List<SharedProjectRootEntity> = provider.projectRootsOrMaybeIntellij()
