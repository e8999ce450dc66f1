/*
 * Suspending callback that takes a window id and opens, for the held Space account, the workspace
 * fixed at construction in that window.
 */
package fleet.plugins.space

import circlet.rd.api.Rd_Workspace

import fleet.plugins.space.actions.openWorkspace

/**
 * Open workspace in a window.
 */
internal class SpaceWorkspaceServiceWorkspaceChangeClosure4x1x2(
  private val spaceAccount: SpaceAccount,
  private val workspace: Rd_Workspace,
) : suspend (Long) -> Unit {
  override suspend fun invoke(windowId: Long) {
    spaceAccount.openWorkspace(workspace, windowId)
  }
}
