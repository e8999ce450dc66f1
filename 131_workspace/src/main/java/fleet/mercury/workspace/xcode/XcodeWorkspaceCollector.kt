/*
 * Starts watching Xcode roots for a project root when given an active workspace entity, using the
 * parent of the workspace path as the address to watch.
 */
package fleet.mercury.workspace.xcode

import fleet.api.parent
import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.common.entities.XcodeWorkspaceEntity

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

private val logger: KLogger by lazy { KLoggers.logger("fleet.mercury.workspace.xcode.XcodeWorkspaceCollector") }

private class XcodeWorkspaceCollector(private val projectRootEntity: SharedProjectRootEntity) {
  suspend operator fun invoke(scope: CoroutineScope, workspace: XcodeWorkspaceEntity?) {
    // A null or inactive workspace returns quietly and starts no watching.
    val xcodeWorkspaceEntity = workspace ?: return
    if (!xcodeWorkspaceEntity.active) return

    // A path with no parent is logged and skipped rather than thrown.
    val protocolAddress = parent(xcodeWorkspaceEntity.path) ?: run {
      logger.error {
        "xcodeWorkspaceEntity.path does not have a parent"
      }
      return
    }

    projectRootEntity.doWatchXcodeRoots(protocolAddress)
  }

}
