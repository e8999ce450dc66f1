/*
 * A durable database entity linking a configurator id to a shared project root entity. Both
 * attributes are required, and the root reference carries CASCADE_DELETE_BY, so the database
 * deletes this marker when the referenced root entity is deleted.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

data class AdhocSharedProjectRootMarkerEntity(
  override val eid: EID,
) : Entity {
  var configuratorId: ConfiguratorId by ConfiguratorIdAttr
  var sharedProjectRootEntity: SharedProjectRootEntity by SharedProjectRootEntityAttr

  companion object : DurableEntityType<AdhocSharedProjectRootMarkerEntity>(
    AdhocSharedProjectRootMarkerEntity::class,
    ::AdhocSharedProjectRootMarkerEntity,
  ) {
    /**
     * Stored with its serializer, so the id persists with the durable entity.
     */
    val ConfiguratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer())
    val SharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>(
      "sharedProjectRootEntity",
      RefFlags.CASCADE_DELETE_BY,
    )
  }
}
