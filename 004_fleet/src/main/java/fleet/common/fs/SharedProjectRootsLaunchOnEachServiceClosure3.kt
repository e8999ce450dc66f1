/*
 * Predicate that accepts a shared project root status only when its status reports ready for
 * requests.
 */
package fleet.common.fs

import fleet.api.isReadyForRequests

internal object SharedProjectRootsLaunchOnEachServiceClosure3 : (SharedProjectRootStatusEntity) -> Boolean {
  override fun invoke(rootStatus: SharedProjectRootStatusEntity): Boolean {
    return rootStatus.status.isReadyForRequests()
  }
}
