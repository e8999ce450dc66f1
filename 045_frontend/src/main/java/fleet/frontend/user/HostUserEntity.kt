/*
 * Links a user to a durable host marker entity, which isHost looks up by its user reference to
 * decide whether that user is a host.
 */
package fleet.frontend.user

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import fleet.kernel.DurableEntityType

data class HostUserEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<HostUserEntity>(HostUserEntity::class, ::HostUserEntity) {
    val UserAttr: Required<UserEntity> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
  }

  val user: UserEntity by UserAttr
}
