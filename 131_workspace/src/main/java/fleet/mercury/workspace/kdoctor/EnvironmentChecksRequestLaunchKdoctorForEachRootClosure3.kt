/*
 * Pairs a root with the host its file address names, yielding null when Host.lookup finds no such
 * host, so that root is dropped.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host

internal object EnvironmentChecksRequestLaunchKdoctorForEachRootClosure3 : (SharedProjectRootEntity) -> Pair<SharedProjectRootEntity, Host>? {
  override fun invoke(root: SharedProjectRootEntity): Pair<SharedProjectRootEntity, Host>? =
    Host.lookup(root.fileAddress.hostId)?.let { root to it }
}
