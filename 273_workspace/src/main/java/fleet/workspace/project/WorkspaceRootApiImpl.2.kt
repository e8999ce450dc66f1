package fleet.workspace.project

import com.jetbrains.rhizomedb.exists
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.markProjectRoot
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each

/**
 * Every shared workspace root is marked as a project root for both the text and the path index.
 */
fun ContributionScope.registerWorkspaceRootApi() {
  worker(::broadcastProjectRootsWorker)
  worker {
    collect(each(SharedWorkspaceRootEntity)) { workspaceRoot ->
      change {
        // The entity can be gone by the time this change runs, so it is checked again inside the
        // transaction.
        if (workspaceRoot.exists()) {
          val configuratorId = ConfiguratorId("WorkspaceRootApi")
          markProjectRoot(workspaceRoot, workspaceRoot.dirAddress, "text_index", configuratorId)
          markProjectRoot(workspaceRoot, workspaceRoot.dirAddress, "path_index", configuratorId)
        }
      }
    }
  }
}
