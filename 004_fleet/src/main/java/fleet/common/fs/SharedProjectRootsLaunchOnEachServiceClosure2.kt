/*
 * Predicate that accepts a shared project root status unless that status is Ignored.
 */
package fleet.common.fs

import fleet.api.ProjectRootStatus

internal object SharedProjectRootsLaunchOnEachServiceClosure2 : (SharedProjectRootStatusEntity) -> Boolean {
  override fun invoke(rootStatus: SharedProjectRootStatusEntity): Boolean {
    return rootStatus.status != ProjectRootStatus.Ignored
  }
}
