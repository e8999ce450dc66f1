/*
 * Moves shared workspace roots whose directory address names the "SHELL" host onto the current
 * workspace's host. A worker first waits for the current workspace. It then reacts to every root
 * entity and, in one change, swaps each matching root for a copy addressed at that host.
 */
package fleet.workspace.migration

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.getOptional

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.waitForCurrentWorkspace
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker

fun ContributionScope.restoreWorkspaceRoots() {
  worker {
    val workspaceHostId = waitForCurrentWorkspace().workspaceHostId
    launchOnEachEntity(SharedWorkspaceRootEntity) { root ->
      // Roots still addressed at the "SHELL" host are moved over to the workspace host
      if (root.dirAddress.hostId.uid.id == "SHELL") {
        change {
          withDefaultPart(2) {
            val newAddress = root.dirAddress.copy(hostId = workspaceHostId)
            // A replacement is only created when no root has the new address yet; the old root is
            // deleted below in both cases.
            if (entity(SharedWorkspaceRootEntity.dirAddressAttr, newAddress) == null) {
              SharedWorkspaceRootEntity.new {
                it[SharedWorkspaceRootEntity.dirAddressAttr] = newAddress
                // The old root's storage key, if it has one, is carried over to the replacement.
                it[Durable.storageKeyAttr] = root.getOptional(Durable.storageKeyAttr)
              }
            }
            delete(root)
          }
        }
      }
    }
  }
}
