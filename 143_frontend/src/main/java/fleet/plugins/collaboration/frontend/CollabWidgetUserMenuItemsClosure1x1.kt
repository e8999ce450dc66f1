package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.user.UserEntity
import fleet.frontend.following.FollowRelationSharedEntity
import fleet.frontend.following.getOrCreateFollowRelation
import fleet.frontend.following.unfollowAll
import fleet.kernel.shared

// Drops the current user's follow relations and, unless the user was already followed, follows the given user.
internal class CollabWidgetUserMenuItemsClosure1x1(
  private val currentUser: UserEntity,
  private val isFollowedUser: Boolean,
  private val user: UserEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      // Unfollowing first means at most one relation remains, and choosing an already followed
      // user acts as a toggle off.
      unfollowAll(currentUser)
      if (!isFollowedUser) {
        // Reuses an existing relation if one survives, otherwise creates it, then points it at the
        // chosen user.
        val relation = getOrCreateFollowRelation(currentUser)
        relation[FollowRelationSharedEntity.followedAttr] = user
      }
    }
  }
}
