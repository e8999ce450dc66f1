/*
 * Implements the forwarding entity's properties by reading and writing database attributes through
 * RTget and RTset. Each property uses the attribute id that the schema object in entitySchema
 * holds for it. Each getter casts the stored value to the property's declared type, and each
 * setter writes the new value under the same attribute id.
 */
package fleet.common.run.impl.ssh

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.HostId
import fleet.common.topology.ServiceProvider2
import fleet.common.user.UserEntity
import fleet.util.UID

/**
 * The eid and the initialized flag go to BaseEntity together with the interface class, while
 * entitySchema supplies every attribute id used below.
 */
class SshAgentForwardingEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SshAgentForwardingEntityGeneratedSchema) : BaseEntity(eid, SshAgentForwardingEntity::class, initialized), SshAgentForwardingEntity {
  override var uid: UID
    inline get() = RTget(this, entitySchema.uidAttr) as UID
    inline set(value) = RTset(this, entitySchema.uidAttr, value)
  override var hostId: HostId
    inline get() = RTget(this, entitySchema.hostIdAttr) as HostId
    inline set(value) = RTset(this, entitySchema.hostIdAttr, value)
  override var key: String
    inline get() = RTget(this, entitySchema.keyAttr) as String
    inline set(value) = RTset(this, entitySchema.keyAttr, value)
  override var owner: UserEntity
    inline get() = RTget(this, entitySchema.ownerAttr) as UserEntity
    inline set(value) = RTset(this, entitySchema.ownerAttr, value)
  /**
   * This is the only nullable property here, so a null stored value passes its cast, while the
   * other casts are to non-null types.
   */
  override var path: String?
    inline get() = RTget(this, entitySchema.pathAttr) as String?
    inline set(value) = RTset(this, entitySchema.pathAttr, value)
  override var unixSocketHost: ServiceProvider2
    inline get() = RTget(this, entitySchema.unixSocketHostAttr) as ServiceProvider2
    inline set(value) = RTset(this, entitySchema.unixSocketHostAttr, value)
}
