package fleet.common.topology.impl

import com.jetbrains.rhizomedb.lookupOne

import fleet.common.topology.ServiceEntity2

/**
 * Null when no ImplementationContainer references this service, or when it has no impl.
 */
val ServiceEntity2.impl: Implementation?
  get() = lookupOne(ImplementationContainer::service, this)?.impl

val Implementation.instance: Implementation.Instance<*>?
  get() = this as? Implementation.Instance<*>
