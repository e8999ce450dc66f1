/*
 * Waits, through a waitFor predicate, until the active shared project roots carrying a given tag
 * label can be reached through at least one serving host.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.isActive
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

/** Suspends until some active root with the given tag label is served by a host. */
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x2x1(
  private val rootTagLabel: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      val roots = SharedProjectRootEntity
        .all()
        .filter { root ->
          root.isActive && root.tag.label == rootTagLabel
        }

      // mapNotNull drops roots that have no fs service or no serving host. toSet merges roots that
      // share a host, although only emptiness is checked afterwards.
      val hosts =
        roots
          .mapNotNull { root ->
            root.fileAddress.fsService()?.servingHost?.hostId
          }
          .toSet()

      hosts.isNotEmpty()
    }
  }
}
