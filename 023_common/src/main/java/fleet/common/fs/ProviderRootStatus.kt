package fleet.common.fs

import fleet.api.ProjectRootStatus
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity

/**
 * The status the provider's project roots hooks last reported for [root], null while they reported none.
 */
fun ServiceProviderEntity.status(root: SharedProjectRootEntity): ProjectRootStatus? =
  SharedProjectRootStatusEntity.providerAttr.entities(this).firstOrNull { it.root == root }?.status

/** [status] for the provider read through [ServiceProvider2]. */
@JvmName("statusOfProvider2")
fun ServiceProvider2.status(root: SharedProjectRootEntity): ProjectRootStatus? =
  SharedProjectRootStatusEntity.providerAttr.entities(this).firstOrNull { it.root == root }?.status
