/*
 * Implements HostIdTopLevelSettings on top of BaseEntity. Each of its three properties reads and
 * writes through RTget and RTset, using the attribute held in the schema passed to the
 * constructor, and casts what it reads to the declared type.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.util.UID

internal class HostIdTopLevelSettingsGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: HostIdTopLevelSettingsGeneratedSchema,
) : BaseEntity(eid, fleet.common.settings.HostIdTopLevelSettings::class, initialized), fleet.common.settings.HostIdTopLevelSettings {
  /**
   * uidAttr is the attribute that the registrar finds on DurableEntity::uid, not one that it
   * declares.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var hostId: HostId
    get() = RTget(this, entitySchema.hostIdAttr) as HostId
    set(value) {
      RTset(this, entitySchema.hostIdAttr, value)
    }

  override var topLevelSettingsProtocolPath: ProtocolPath
    get() = RTget(this, entitySchema.topLevelSettingsProtocolPathAttr) as ProtocolPath
    set(value) {
      RTset(this, entitySchema.topLevelSettingsProtocolPathAttr, value)
    }
}
