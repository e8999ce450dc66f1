package fleet.frontend.following

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType

/**
 * One user following another: the follower sees what the followed user sees. Shared between the
 * participants of a workspace; it goes away with either user.
 */
data class FollowRelationSharedEntity(override val eid: EID) : Entity {
  val follower: UserEntity by followerAttr
  val followed: UserEntity? by followedAttr

  companion object : DurableEntityType<FollowRelationSharedEntity>(FollowRelationSharedEntity::class, ::FollowRelationSharedEntity) {
    val followerAttr = requiredRef<UserEntity>("follower", RefFlags.CASCADE_DELETE_BY)
    val followedAttr = optionalRef<UserEntity>("followed", RefFlags.CASCADE_DELETE_BY)
  }
}
