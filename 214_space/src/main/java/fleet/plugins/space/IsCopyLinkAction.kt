/*
 * Reports whether any of an action's triggers is the collaboration id for copying the workspace
 * link.
 */
package fleet.plugins.space

import fleet.frontend.ui.workspaces.CollaborationActionId

import elnovia.model.Action
import elnovia.model.allTriggers

internal object IsCopyLinkAction : (Action) -> Boolean {
  override fun invoke(action: Action): Boolean =
    allTriggers(action).contains(CollaborationActionId.CopyWorkspaceLink.id)
}
