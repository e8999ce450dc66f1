/*
 * Defines a database entity that ties one service entity to an optional in-memory implementation
 * object, and identifies it only by its entity id.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceEntity2

data class ImplementationContainer(override val eid : Int) : Entity {
  val service : ServiceEntity2 by ServiceAttr
  val impl : Implementation? by ImplAttr

  override fun toString() : String {
    return "ImplementationContainer(eid=$eid)"
  }
  /**
   * Hashing and equality both use only eid, so any two instances with the same id are equal,
   * whatever their attributes hold.
   */
  override fun hashCode() : Int {
    return eid.hashCode()
  }
  override fun equals(other : Any?) : Boolean {
    if (this === other) {
      return true
    }
    if (other !is ImplementationContainer) {
      return false
    }
    return eid == other.eid
  }
  companion object : EntityType<ImplementationContainer>(ImplementationContainer::class, ::ImplementationContainer) {
    /**
     * UNIQUE allows at most one container to reference a given service.
     */
    val ServiceAttr = requiredRef<ServiceEntity2>("service", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    // Transient: the implementation instance is not persisted
    val ImplAttr = optionalTransient<Implementation>("impl")
  }
}
