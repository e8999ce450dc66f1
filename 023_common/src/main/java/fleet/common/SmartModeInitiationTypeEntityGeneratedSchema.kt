/*
 * Creates SmartModeInitiationTypeEntity instances from an entity id and carries the attribute ids
 * the registrar looked up.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SmartModeInitiationTypeEntityGeneratedSchema(val uidAttr: Long, val smartModeInitiationTypeAttr: Long, val workspaceAttr: Long) : EntityFactory {
  override fun create(
    eid: Int,
    initialized: Boolean,
  ): Entity = SmartModeInitiationTypeEntityGeneratedImpl(eid, initialized, this)
}
