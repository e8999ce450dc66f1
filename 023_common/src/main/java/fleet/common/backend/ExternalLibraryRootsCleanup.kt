package fleet.common.backend

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupInCollection
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter

/** Deletes every library root that no library lists among its roots or hidden roots, as soon as it becomes so. Returns when cancelled. */
internal suspend fun cleanupExternalLibraryRoots() {
  each(ExternalLibraryRootEntity::class)
    .filter { root -> !root.referenced() }
    .collect { root ->
      change {
        // Checked again inside the change: a library may have taken the root meanwhile.
        if (root.exists() && !root.referenced()) delete(root)
      }
    }
}

private fun ExternalLibraryRootEntity.referenced(): Boolean =
  lookupInCollection(ExternalLibraryEntity::roots).isNotEmpty() || lookupInCollection(ExternalLibraryEntity::hiddenRoots).isNotEmpty()
