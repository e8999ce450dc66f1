/*
 * Maps each UserEntity property onto a database attribute, read with RTget and written with RTset
 * by the ids in the given UserEntityGeneratedSchema. active is not overridden, so it keeps the
 * interface's computed getter.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.UserId
import fleet.rpc.client.ClientId
import fleet.util.UID

class UserEntityGeneratedImpl(
  eid: Int, initialized: Boolean,
  val entitySchema: UserEntityGeneratedSchema,
) : BaseEntity(eid, UserEntity::class, initialized), UserEntity {
  /**
   * uid comes from a supertype of UserEntity. A stored value of another type makes the cast throw
   * ClassCastException.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var clientId: ClientId
    get() = RTget(entitySchema.clientIdAttr) as ClientId
    set(value) = RTset(entitySchema.clientIdAttr, value)

  /**
   * The value is read as any Number and widened with toLong(). A stored Int 5, for example, comes
   * back as 5L, while setters always write a Long.
   */
  override var firstSeenUTC: Long
    get() = (RTget(entitySchema.firstSeenUTCAttr) as Number).toLong()
    set(value) = RTset(entitySchema.firstSeenUTCAttr, value)

  override var gone: Boolean
    get() = RTget(entitySchema.goneAttr) as Boolean
    set(value) = RTset(entitySchema.goneAttr, value)

  override var lastSeenUTC: Long
    get() = (RTget(entitySchema.lastSeenUTCAttr) as Number).toLong()
    set(value) = RTset(entitySchema.lastSeenUTCAttr, value)

  override var userId: UserId
    get() = RTget(entitySchema.userIdAttr) as UserId
    set(value) = RTset(entitySchema.userIdAttr, value)

  override var username: String
    get() = RTget(entitySchema.usernameAttr) as String
    set(value) = RTset(entitySchema.usernameAttr, value)
}
