/*
 * Builds the remove-root presentation from the targeted workspace roots only, returning null when
 * none are targeted.
 */
package fleet.frontend.filetree

import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object WorkspaceActionsRemoveWorkspaceRootActionClosure2 : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override operator fun invoke(actionContext: ActionContext, presentation: ActionPresentation): ActionPresentation? {
    val localRoots = actionContext[WorkspaceTreeDataKeys.TargetTreeItems]
             ?.filterIsInstance<WorkspaceRootTreeItem>()
             ?.takeIf { it.isNotEmpty() }
                     ?: return null

    // A fresh presentation, not a copy of the given one; one root reads "Folder", two or more
    // "Folders".
    return ActionPresentation(when (localRoots.size) {
      1 -> "Remove Folder from Workspace\u2026"
      else -> "Remove Folders from Workspace\u2026"
    })
  }
}
