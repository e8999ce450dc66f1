/*
 * Implements ImplementationContainer on top of the database: each getter reads its attribute from
 * the given schema through RTget and casts the result, and each setter writes through RTset.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.topology.ServiceEntity2

class ImplementationContainerGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ImplementationContainerGeneratedSchema,
) : ImplementationContainer, BaseEntity(eid, ImplementationContainer::class, initialized) {
  override var service: ServiceEntity2
    get() {
      return RTget(this, this.entitySchema.serviceAttr) as ServiceEntity2
    }
    set(serviceEntity2) {
      val entity = serviceEntity2
      RTset(this, this.entitySchema.serviceAttr, entity)
    }
  override var impl: Implementation?
    get() {
      // Unlike the service getter, this cast is nullable, so an empty slot reads as null.
      return RTget(this, this.entitySchema.implAttr) as Implementation?
    }
    set(implementation) {
      RTset(this, this.entitySchema.implAttr, implementation)
    }
}
