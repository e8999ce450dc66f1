/*
 * Unfollows everyone for a captured user by running unfollowAll inside a shared block of the given
 * change scope.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.user.UserEntity
import fleet.frontend.following.unfollowAll
import fleet.kernel.shared

internal class ActiveEditorTrackingInstallFollowingFeaturesClosure2x1(
  private val currentUser: UserEntity?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      // currentUser may be null and is passed through unchanged.
      unfollowAll(this, currentUser)
    }
  }
}
