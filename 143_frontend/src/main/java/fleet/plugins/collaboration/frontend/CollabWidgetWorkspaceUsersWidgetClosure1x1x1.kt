/*
 * Composable content for one user entry: it shows the user's header icon, attaches a menu built by
 * userMenuItems, and makes the icon clickable. A click schedules an asynchronous shared change
 * that clears all of the current user's follows and, unless the captured user was already
 * followed, sets the current user's follow relation to point at this user.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.runtime.Composable

import fleet.common.user.UserEntity
import fleet.compose.theme.components.withMenu
import fleet.frontend.following.FollowRelationSharedEntity
import fleet.frontend.following.getOrCreateFollowRelation
import fleet.frontend.following.unfollowAll
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import elnovia.ElnoviaContext
import elnovia.ui.components.clickable

internal class CollabWidgetWorkspaceUsersWidgetClosure1x1x1(
  private val user: UserEntity,
  private val isFollowedUser: Boolean,
  private val pluginScope: PluginScope,
  private val currentUser: UserEntity?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    withTooltip.withMenu({ userMenuItems(user, isFollowedUser, pluginScope) }) {
      withTooltip.clickable({
        // Without a current user there is no one to follow on behalf of, so the click does
        // nothing.
        if (currentUser == null) return@clickable
        pluginScope.changeAsync {
          shared {
            // clicking toggles following: always drop the current follow, then follow this user unless already followed
            unfollowAll(currentUser)
            // isFollowedUser was captured when this widget was built, so the toggle uses that
            // earlier state rather than re-reading it.
            if (!isFollowedUser) {
              val followRelation = getOrCreateFollowRelation(currentUser)
              set(followRelation, FollowRelationSharedEntity.followedAttr, user)
            }
          }
        }
      }) {
        headerUserIcon(user, isFollowedUser)
      }
    }
  }
}
