/*
 * Pairs the filesystem of the project root's host with the venv entities stored under that root's
 * address.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem

internal class PythonToolchainVenvProviderClosure1x1x1(val projectRootEntity: SharedProjectRootEntity) : () -> Pair<Filesystem, Set<VenvEntity>>? {
  override fun invoke(): Pair<Filesystem, Set<VenvEntity>>? {
    val filesystem = Filesystem.lookup(projectRootEntity.fileAddress.hostId)
    // Null when no filesystem is registered for the host.
    return if (filesystem != null) {
      // Matches VenvEntity items whose projectRootAddressAttr equals this root's file address.
      filesystem to entities(VenvEntity.projectRootAddressAttr, projectRootEntity.fileAddress)
    }
    else {
      null
    }
  }
}
