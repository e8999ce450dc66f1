/*
 * Chains nullable lookups inside waitForNotNull, so the call suspends until a workspace exists, it
 * has a host id, and Filesystem.lookup resolves that id.
 */
package fleet.frontend.workspace

import fleet.common.currentWorkspace
import fleet.common.topology.Filesystem
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

// Waits for the filesystem of the current workspace's host.
internal class OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestFileAddressesAndPositionsFilesystemClosure2x1 : suspend (CoroutineScope) -> Filesystem {
  override suspend fun invoke(scope: CoroutineScope): Filesystem {
    val fileSystem = waitForNotNull {
      val workspace = currentWorkspace()
      // Any null link in this chain makes the block return null.
      workspace?.let {
        val workspaceHostId = it.workspaceHostId
        workspaceHostId?.let {
          Filesystem.lookup(it)
        }
      }
    }
    return fileSystem
  }
}
