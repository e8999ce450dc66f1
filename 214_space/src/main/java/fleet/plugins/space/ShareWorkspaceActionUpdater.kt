package fleet.plugins.space

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.kernel.saga

import elnovia.model.Action
import elnovia.model.Action.InternalPerform
import elnovia.model.performAction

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
        onPerform = {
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
