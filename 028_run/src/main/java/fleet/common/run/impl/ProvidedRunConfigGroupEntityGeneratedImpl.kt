/*
 * Implements the provided run config group entity: each of its four properties is read and written
 * through RTget and RTset with the attribute id held in the schema passed to the constructor.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class ProvidedRunConfigGroupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ProvidedRunConfigGroupEntityGeneratedSchema,
) : BaseEntity(eid, ProvidedRunConfigGroupEntity::class, initialized),
    ProvidedRunConfigGroupEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(_value)  {
      RTset(this, entitySchema.uidAttr, _value) 
    }
  override var groupName: String
    get() = RTget(this, entitySchema.groupNameAttr) as String
    set(_value)  {
      RTset(this, entitySchema.groupNameAttr, _value) 
    }
  override var id: String
    get() = RTget(this, entitySchema.idAttr) as String
    set(_value)  {
      RTset(this, entitySchema.idAttr, _value) 
    }
  /**
   * The provider is typed only as Entity, so callers get no narrower type from this getter.
   */
  override var provider: Entity
    get() = RTget(this, entitySchema.providerAttr) as Entity
    set(_value)  {
      RTset(this, entitySchema.providerAttr, _value) 
    }
}
