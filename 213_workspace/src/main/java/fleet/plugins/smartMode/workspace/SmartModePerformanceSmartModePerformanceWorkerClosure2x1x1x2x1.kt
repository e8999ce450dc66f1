package fleet.plugins.smartMode.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.fs.isActive
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

// Suspends until an active root with the given tag is served by some host.
internal class SmartModePerformanceSmartModePerformanceWorkerClosure2x1x1x2x1(
  private val rootTagLabel: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor {
      // Inactive roots and roots with other tag labels are excluded before any host lookup is
      // attempted.
      val roots = SharedProjectRootEntity.all().filter { root -> root.isActive && root.tag.label == rootTagLabel }
      // Roots whose file service or serving host is missing are dropped, so an empty result keeps
      // waiting rather than failing.
      roots
        .mapNotNull { root -> root.fileAddress.fsService()?.servingHost?.hostId }
        .toSet().isNotEmpty()
    }
  }
}
