package fleet.common.topology.impl

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.common.topology.ServiceEntity2

/**
 * Container for the optional implementation of a service.
 */
interface ImplementationContainer : LegacyEntity {
  /**
   * Deleting the service also deletes this container, and each service has at most one container.
   */
  @CascadeDeleteBy
  @Unique
  var service: ServiceEntity2

  /**
   * Null means the service has no implementation.
   */
  var impl: Implementation?
}
