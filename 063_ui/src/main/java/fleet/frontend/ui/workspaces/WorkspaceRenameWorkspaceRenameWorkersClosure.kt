/*
 * Suspending function object that runs syncWorkspaceName when invoked.
 */
package fleet.frontend.ui.workspaces

internal object WorkspaceRenameWorkspaceRenameWorkersClosure : suspend () -> Unit {
  override suspend operator fun invoke() {
    syncWorkspaceName()
  }
}
