/*
 * Base class whose subclasses supply a ServiceProvider2 entity; deserializedMeta maps meta keys to
 * values in a ConcurrentHashMap.
 */
package fleet.common.topology

import java.util.concurrent.ConcurrentHashMap

abstract class Provider {
  abstract val entity: ServiceProvider2
  internal val deserializedMeta: ConcurrentHashMap<Contract.MetaKey<*>, Any> = ConcurrentHashMap()
}
