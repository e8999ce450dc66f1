/*
 * Subclasses supply the entity, and each instance owns a concurrent metadata map.
 */
package fleet.common.topology

import java.util.concurrent.ConcurrentHashMap

abstract class Provider {
  internal val deserializedMeta: ConcurrentHashMap<Contract.MetaKey<*>, Any> = ConcurrentHashMap()

  abstract val entity: ServiceProviderEntity
}
