/*
 * Defines the action that ends a collaboration session. The action gets a callback only while the
 * workspace has a published marker. The callback submits one shared change asynchronously through
 * the contribution scope. That change kicks every other user and clears the marker.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.WorkspacePublishingDataEntity
import fleet.common.maybeWorkspacePublishingData
import fleet.common.user.UserEntity
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

class CollaborationPluginLoadClosure1x2(private val contributionScope: ContributionScope) :  (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.nameAliases("End Collaboration Session", "End Remote Session")
    return actionBuilder.dynamic {
      if (maybeWorkspacePublishingData()?.published == null) return@dynamic
      callback {
        // This user list is a snapshot taken when the callback fires; the change filters it again
        // because users may leave before the asynchronous change runs.
        val connectedUsersBesideCurrent = UserEntity.all().filter { it != currentUser() }
        val currentUser = currentUser()
        val kickAllUsersExceptCurrentChange: ChangeScope.() -> Unit = {
          shared {
            connectedUsersBesideCurrent
              .filter { it.exists() && it != currentUser }
              .forEach { user -> kickUser(user) }
            // Clearing the marker makes this presenter skip its callback afterwards, and the start
            // action shows "Start Session…" again.
            maybeWorkspacePublishingData()?.also { wp ->
              wp[WorkspacePublishingDataEntity.publishedAttr] = null
            }
          }
        }
        with(contributionScope) {
          contributorScope.changeAsync(kickAllUsersExceptCurrentChange)
        }
      }
    }
  }
}
