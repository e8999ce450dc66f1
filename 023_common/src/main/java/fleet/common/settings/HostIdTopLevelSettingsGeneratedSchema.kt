/*
 * Factory keeping the three attribute ids of the host-to-settings entity; create hands the entity
 * id, initialized flag and this schema to HostIdTopLevelSettingsGeneratedImpl.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@Suppress("unused")
internal class HostIdTopLevelSettingsGeneratedSchema(val uidAttr: Long, val hostIdAttr: Long, val topLevelSettingsProtocolPathAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return HostIdTopLevelSettingsGeneratedImpl(eid, initialized, this)
  }
}
