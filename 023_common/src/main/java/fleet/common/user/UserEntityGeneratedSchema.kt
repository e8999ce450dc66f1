/*
 * Holds the seven attribute ids resolved during schema registration and serves as the factory that
 * creates UserEntity instances.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class UserEntityGeneratedSchema(
  public val uidAttr: Long,
  public val clientIdAttr: Long,
  public val firstSeenUTCAttr: Long,
  public val goneAttr: Long,
  public val lastSeenUTCAttr: Long,
  public val userIdAttr: Long,
  public val usernameAttr: Long,
) : EntityFactory {
  /**
   * Each new entity gets this schema instance together with its eid and initialized flag.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return UserEntityGeneratedImpl(eid, initialized, this)
  }
}
