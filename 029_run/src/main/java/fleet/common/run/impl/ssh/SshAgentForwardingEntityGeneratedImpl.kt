/*
 * Backs SshAgentForwardingEntity with database storage. Each property get and set goes through
 * RTget and RTset, using the matching attribute of entitySchema. Nothing is cached in fields, so
 * every read reflects the stored value.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

public class SshAgentForwardingEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: SshAgentForwardingEntityGeneratedSchema,
) : BaseEntity(eid, SshAgentForwardingEntity::class, initialized), SshAgentForwardingEntity {
  /**
   * The getter casts the stored value without checks, so a missing or wrongly typed value fails
   * here; uid is kept in uidAttr like the declared properties.
   */
  override var uid: fleet.util.UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(`value`) { RTset(this, entitySchema.uidAttr, `value`) }

  override var hostId: fleet.api.HostId
    get() = RTget(this, entitySchema.hostIdAttr) as fleet.api.HostId
    set(`value`) { RTset(this, entitySchema.hostIdAttr, `value`) }

  override var key: kotlin.String
    get() = RTget(this, entitySchema.keyAttr) as kotlin.String
    set(`value`) { RTset(this, entitySchema.keyAttr, `value`) }

  override var owner: fleet.common.user.UserEntity
    get() = RTget(this, entitySchema.ownerAttr) as fleet.common.user.UserEntity
    set(`value`) { RTset(this, entitySchema.ownerAttr, `value`) }

  /**
   * The only nullable property; callers such as path() poll it until a value is written.
   */
  override var path: kotlin.String?
    get() = RTget(this, entitySchema.pathAttr) as kotlin.String?
    set(`value`) { RTset(this, entitySchema.pathAttr, `value`) }

  override var unixSocketHost: fleet.common.topology.ServiceProvider2
    get() = RTget(this, entitySchema.unixSocketHostAttr) as fleet.common.topology.ServiceProvider2
    set(`value`) { RTset(this, entitySchema.unixSocketHostAttr, `value`) }
}
