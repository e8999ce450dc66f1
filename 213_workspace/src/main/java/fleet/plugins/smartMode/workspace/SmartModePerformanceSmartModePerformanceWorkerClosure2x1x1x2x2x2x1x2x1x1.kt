/*
 * A predicate over a fixed list of root status entities that is true only when every one is Ready.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity

// True when every given status entity is Ready.
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x2x2x1x2x1x1(
  private val statusEntities: List<SharedProjectRootStatusEntity>,
) : () -> Boolean {
  /**
   * An empty list yields true.
   */
  override fun invoke(): Boolean =
    statusEntities.all { it.status is ProjectRootStatus.Ready }
}
