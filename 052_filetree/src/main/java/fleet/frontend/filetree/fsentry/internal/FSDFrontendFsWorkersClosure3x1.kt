/*
 * Makes sure a file-tree root exists for each root the filesystem service reports, tagged with the
 * service's serving host and case sensitivity.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.common.FsService
import fleet.common.topology.servingHostId
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class FSDFrontendFsWorkersClosure3x1 : suspend (CoroutineScope, FsService) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, fsService: FsService) {
    // All roots are ensured inside one change block.
    change {
      for (root in fsService.roots) {
        ensureFSRoot(fsService.servingHostId, root, fsService.caseSensitivity)
      }
    }
  }
}
