package fleet.common.fs

import com.jetbrains.rhizomedb.lookup
import fleet.api.FileAddress
import fleet.api.startsWith

/**
 * True while this root is one of the active project roots of the workspace.
 */
val SharedProjectRootEntity.isActive: Boolean
  get() = lookup(ActiveSharedProjectRoot::sharedProjectRootEntity, this).isNotEmpty()

/**
 * The project roots holding this address (the address itself or a folder above it), the deepest first;
 * with [configuratorId], only the roots that configurator serves.
 */
fun FileAddress.findProjectRoots(configuratorId: ConfiguratorId? = null): List<SharedProjectRootEntity> =
  SharedProjectRootEntity.all()
    .filter { startsWith(it.fileAddress) && (configuratorId == null || configuratorId in it.configurators) }
    .sortedByDescending { it.fileAddress.path.segments.size }

/**
 * The project roots holding this address that any of [configuratorIds] serves, the deepest first.
 */
fun FileAddress.findProjectRoots(vararg configuratorIds: ConfiguratorId): List<SharedProjectRootEntity> =
  findProjectRoots(configuratorId = null).filter { root -> configuratorIds.any { it in root.configurators } }
