/*
 * Persists a recently run config as a durable entity that pairs a serialized snapshot with a Long
 * order value, at schema version 3.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

@Version("3")
data class RecentRunConfigEntity(override val eid: EID) : Entity {
  var snapshot: RunConfigSnapshot
    by SnapshotAttr

  var order: Long
    by OrderAttr

  companion object : DurableEntityType<RecentRunConfigEntity>(RecentRunConfigEntity::class, 3, ::RecentRunConfigEntity) {
    val SnapshotAttr = requiredValue("snapshot", RunConfigSnapshot.serializer())

    val OrderAttr = requiredValue("order", Long.serializer())
  }
}
