package fleet.frontend.following

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import fleet.common.user.UserEntity
import fleet.frontend.user.currentUserOrNull
import fleet.kernel.SharedChangeScope

/** The user the current user follows, if any. */
fun followedUser(): UserEntity? {
  val me = currentUserOrNull() ?: return null
  return entities(FollowRelationSharedEntity.followerAttr, me).firstNotNullOfOrNull { it.followed }
}

/** Whether someone follows the current user. */
fun hasFollowers(): Boolean {
  val me = currentUserOrNull() ?: return false
  return entities(FollowRelationSharedEntity.followedAttr, me).isNotEmpty()
}

/** The follow relation of [follower], made (following nobody yet) when it has none. */
fun SharedChangeScope.getOrCreateFollowRelation(follower: UserEntity): FollowRelationSharedEntity =
  entities(FollowRelationSharedEntity.followerAttr, follower).firstOrNull()
  ?: new(FollowRelationSharedEntity) {
    it[FollowRelationSharedEntity.followerAttr] = follower
  }

/** Makes [follower] follow nobody; nothing happens for a null user. */
fun SharedChangeScope.unfollowAll(follower: UserEntity?) {
  if (follower == null) return
  entities(FollowRelationSharedEntity.followerAttr, follower).forEach { it.delete() }
}

@JvmName("unfollowAllIn")
fun unfollowAll(changeScope: SharedChangeScope, follower: UserEntity?): Unit = changeScope.unfollowAll(follower)
