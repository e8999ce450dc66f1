/*
 * Builds the collaboration plugin's action table: invoking this object with an ActionRegistrar
 * registers four actions under CollaborationActionId ids. Two actions take prebuilt builders, and
 * the others are configured inline. The ContributionScope given at construction is shared by End
 * Session and by the join dialog, which launches in its contributorScope.
 */
package fleet.plugins.collaboration.frontend

import fleet.common.maybeWorkspacePublishingData
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.dock.connectors.WelcomeScreenNavigationParams
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.layout.window.closeWindow
import fleet.frontend.ui.workspaces.CollaborationActionId
import fleet.frontend.user.currentUser
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.model.ActionRegistrar
import elnovia.model.CommonTrigger

// Registers the collaboration session actions.
internal class CollaborationPluginLoadClosure(private val load: ContributionScope) : (ActionRegistrar) -> Unit {
  override fun invoke(registrar: ActionRegistrar) {
    with(registrar) {
      action(CollaborationActionId.CopyWorkspaceLink.id, "Copy Invitation Link", CollaborationPluginLoadClosure1x1)

      action(CollaborationActionId.EndSession.id, "End Session", CollaborationPluginLoadClosure1x2(load))

      action(CollaborationActionId.LeaveSession.id, "Leave Session") {
        nameAliases("Leave Remote Session")
        // Optional because the leave callback may run without a window, so the value is
        // null-checked before closing.
        val localWindow = optional(FleetDataKeys.window)
        this.dynamic {
          val publishedStatus = maybeWorkspacePublishingData()
          // Returns before attaching a callback when there is no publishing data or its published
          // value is null.
          if (publishedStatus?.published == null) return@dynamic
          callback {
            // The change for the current user is applied first, and only then is the window
            // closed.
            coroutineScope.launch {
              val currentUser = currentUser()
              change(CollaborationPluginLoadClosure1x3x1x1x1x1(currentUser))
              localWindow.getValue()?.let {
                closeWindow(it)
              }
            }
          }
        }
      }

      action(CollaborationActionId.ShowConnectDialog.id, "Join Session…") {
        nameAliases("Connect to…")
        allowSupervisor()
        shortcut(CommonTrigger.ShowConnectDialog)
        // Required, so getValue() is passed on without a null check.
        val localWindow = required(FleetDataKeys.window)
        callback {
          // Opens the welcome screen on the joinSession item for this window.
          launchWelcomeScreen(load.contributorScope, localWindow.getValue(), WelcomeScreenNavigationParams(CommonWelcomeScreenItemKeys.joinSession))
        }
      }
    }
  }
}
