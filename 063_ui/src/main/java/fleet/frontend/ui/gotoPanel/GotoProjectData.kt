/*
 * Pairs a project root status entity with a value of any type T.
 */
package fleet.frontend.ui.gotoPanel

import fleet.common.fs.SharedProjectRootStatusEntity

data class GotoProjectData<T>(
  val root: SharedProjectRootStatusEntity,
  val data: T,
)
