/*
 * Attaches at most one in-memory implementation to each service: a container entity holds a
 * required, unique reference to the service plus a transient implementation slot, and the
 * extension properties find the container from the service.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity
import fleet.common.topology.ServiceEntity2

/**
 * Container for the optional implementation of a service.
 */
data class ImplementationContainer(override val eid: EID) : Entity {
  val service: ServiceEntity2 by ServiceAttr

  val impl: Implementation? by ImplAttr

  companion object : EntityType<ImplementationContainer>(ImplementationContainer::class, ::ImplementationContainer) {
    /**
     * UNIQUE means the lookup by service in ServiceEntity2.impl matches at most one container.
     */
    val ServiceAttr = requiredRef<ServiceEntity2>("service", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    // Transient: the implementation object is not persisted
    val ImplAttr = optionalTransient<Implementation>("impl")

    @get:JvmName("serviceAttr") val serviceAttr get() = ServiceAttr
    @get:JvmName("implAttr") val implAttr get() = ImplAttr
  }
}

/**
 * Returns null if no container references this service or if its slot is empty.
 */
val ServiceEntity2.impl: Implementation?
  get() = entity(ImplementationContainer.ServiceAttr, this)?.impl

/**
 * Null unless the implementation is an Instance.
 */
val Implementation.instance: Implementation.Instance<*>?
  get() = this as? Implementation.Instance<*>
