/*
 * Supplies a new default TreeState on every invocation.
 */
package fleet.frontend.filetree

import elnovia.model.components.TreeState

internal object WorkspaceTreeWorkspaceTreeWorkspaceTreeModelClosure : () -> TreeState {
  override fun invoke(): TreeState =
    TreeState()
}
