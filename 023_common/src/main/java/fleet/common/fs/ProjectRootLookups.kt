@file:JvmName("ProjectRootLookups")

package fleet.common.fs

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress

/**
 * The project roots holding [fileAddress], the deepest first; see [FileAddress.findProjectRoots].
 */
fun findProjectRoots(fileAddress: FileAddress, configuratorId: ConfiguratorId? = null): List<SharedProjectRootEntity> =
  fileAddress.findProjectRoots(configuratorId)

/**
 * The project roots holding the file of [document]; none for a document with no address.
 */
fun findProjectRoots(document: DocumentEntity, configuratorId: ConfiguratorId? = null): List<SharedProjectRootEntity> =
  document.locationFileAddress?.findProjectRoots(configuratorId) ?: emptyList()

fun isActive(root: SharedProjectRootEntity): Boolean = root.isActive

/**
 * The project roots holding [fileAddress] that any of [configuratorIds] serves, the deepest first.
 */
fun findProjectRoots(fileAddress: FileAddress, configuratorIds: Array<ConfiguratorId>): List<SharedProjectRootEntity> =
  fileAddress.findProjectRoots().filter { root -> configuratorIds.any { it in root.configurators } }

/**
 * The project roots holding the file of [document] that any of [configuratorIds] serves, the deepest first.
 */
fun findProjectRoots(document: DocumentEntity, vararg configuratorIds: ConfiguratorId): List<SharedProjectRootEntity> =
  document.locationFileAddress?.findProjectRoots(*configuratorIds) ?: emptyList()
