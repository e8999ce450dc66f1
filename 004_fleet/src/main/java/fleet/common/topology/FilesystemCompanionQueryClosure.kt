/*
 * A predicate that keeps only Filesystem instances whose hostId equals the captured hostId.
 */
package fleet.common.topology

import fleet.api.HostId

internal class FilesystemCompanionQueryClosure(private val hostId: HostId) : (Filesystem) -> Boolean {
  override fun invoke(it: Filesystem): Boolean {
    return it.hostId == hostId
  }
}
