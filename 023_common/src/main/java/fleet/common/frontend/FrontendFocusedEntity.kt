package fleet.common.frontend

import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique
import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

/**
 * One focused flag per user; the unique user attribute keeps a second instance for the same user
 * from being created.
 */
interface FrontendFocusedEntity : SharedEntity {
  /**
   * Only 1 instance of the class per user is allowed.
   */
  @Unique var user: UserEntity
  var focused: Boolean

  /** [all] lists the entities of every user. */
  companion object : LegacyEntityType<FrontendFocusedEntity>(FrontendFocusedEntity::class) {
    val userAttr = requiredRef<UserEntity>("user", RefFlags.UNIQUE)
    val focusedAttr = requiredValue("focused", Boolean.serializer())
  }
}
