package fleet.plugins.space

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.kernel.saga

import elnovia.model.Action
import elnovia.model.Action.InternalPerform
import elnovia.model.performAction
import com.jetbrains.rhizomedb.entity
import fleet.frontend.actions.ActionEntity
import fleet.frontend.ui.workspaces.CollaborationActionId
import fleet.kernel.waitForNotNull
import elnovia.model.ActionContext
import elnovia.model.copy

/**
 * Updates a Share Workspace action so that its title reflects whether the workspace is already shared.
 *
 * Performing the updated action first enables sharing of the workspace if it is not shared yet,
 * then performs the original action.
 */
internal class ShareWorkspaceActionUpdater(
  private val spaceId: String,
  private val pluginScope: PluginScope,
) : (Action) -> Action {
  override fun invoke(oldAction: Action): Action {
    return oldAction?.copy { actionContext ->
      val presentation = oldAction.presenter.present(actionContext).presentation
                         ?: oldAction.defaultPresentation
      InternalPerform.youDecide(
        presentation =
          presentation.copy(
            title =
            if (spaceId.isWorkspaceSharedInSpace()) "Copy Invitation Link"
            else "Share Workspace",
            groups = listOf(
              "Start Collaboration Session",
              "Copy Invitation Link",
              "Share Workspace",
            )
          ),
        perform = {
          if (!spaceId.isWorkspaceSharedInSpace()) {
            saga(pluginScope) {
              getApi<SpaceAPI>().workspaceService.changeSharingOption(spaceId, true)
            }
          }
          performAction(actionContext, oldAction)
        })
    } ?: oldAction
  }
}

/** Whether the workspace [this] names (its dev environment id) is shared, in the form the updater asks it. */
internal fun String.isWorkspaceSharedInSpace(): Boolean = isWorkspaceSharedInSpace(this)

/**
 * The share action is offered once the shared status of the workspace is recorded, so its title
 * (share, or copy the invitation link) is known.
 */
internal val shareActionPredicate: (ActionContext) -> Boolean = { SpaceSharedStatus.all().isNotEmpty() }

/**
 * The collaboration action that copies the invitation link, once it is registered, turned into the
 * share action of the dev environment [spaceId].
 */
internal suspend fun shareActionFactory(spaceId: String, pluginScope: PluginScope): Action {
  val copyLinkAction = waitForNotNull { entity(ActionEntity.identifierAttr, CollaborationActionId.CopyWorkspaceLink.id) }.action
  return ShareWorkspaceActionUpdater(spaceId, pluginScope)(copyLinkAction)
}
