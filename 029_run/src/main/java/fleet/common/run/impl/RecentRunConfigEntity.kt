/*
 * Declares a durable rhizomedb entity type at schema version 2. Each instance stores a run-config
 * snapshot and a Long order value, and both attributes are required.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

@Version("2")
data class RecentRunConfigEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<RecentRunConfigEntity>(RecentRunConfigEntity::class, 2, ::RecentRunConfigEntity) {
    val SnapshotAttr = requiredValue(
      "snapshot",
      RunConfigSnapshot.serializer(),
    )
    val OrderAttr = requiredValue(
      "order",
      Long.serializer(),
    )
  }

  /**
   * Both properties delegate reads and writes to the companion's attributes. They hold no state in
   * the object itself.
   */
  var snapshot by SnapshotAttr
  var order by OrderAttr
}
