/*
 * Builds the delete presentation from targeted tree items other than workspace roots, or null when
 * none remain.
 */
package fleet.frontend.filetree

import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object WorkspaceActionsDeleteFileActionClosure2 : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override fun invoke(actionContext: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? {
    val items = actionContext[WorkspaceTreeDataKeys.TargetTreeItems]
      ?.filter { it !is WorkspaceRootTreeItem }
      ?.takeIf { it.isNotEmpty() }
      ?: return null

    // One writable item among read-only ones suffices to enable it.
    return defaultPresentation.copy(enabled = items.any { it.writable })
  }
}
