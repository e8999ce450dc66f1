/*
 * Declares a durable entity type with no attributes beyond its EID.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class InitialSharedWorkspaceRootsInitializedEntity(override val eid: EID) : Entity {
  /**
   * The companion is the entity type, given the class and the constructor reference that takes an
   * EID.
   */
  companion object : DurableEntityType<InitialSharedWorkspaceRootsInitializedEntity>(InitialSharedWorkspaceRootsInitializedEntity::class,
                                                                                     ::InitialSharedWorkspaceRootsInitializedEntity)

}
