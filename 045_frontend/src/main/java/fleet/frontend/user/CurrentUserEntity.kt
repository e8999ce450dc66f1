package fleet.frontend.user

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.user.UserEntity
import kotlinx.serialization.builtins.serializer

/**
 * Expected to exist at most once; the lookups in CurrentUserEntityKt rely on that.
 */
data class CurrentUserEntity(override val eid: Int) : Entity {
  companion object : EntityType<CurrentUserEntity>(CurrentUserEntity::class, ::CurrentUserEntity) {
    /**
     * Cascade delete: removing the referenced user also removes this entity, so no current-user
     * entity outlives its user.
     */
    val userAttr: Required<UserEntity> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)

    /** Counter bumped by [checkNotSharedScope] whenever it runs inside a mutable context */
    val ProbeAttr: Required<Int> = requiredValue("probe", Int.serializer())
  }

  val user: UserEntity by userAttr

  /** Counter bumped by [checkNotSharedScope] whenever it runs inside a mutable context */
  val probe: Int by ProbeAttr
}
