/*
 * Declares a durable entity that ties together a set of test nodes, one run node and one run task
 * request, each read through the attribute descriptors in its companion object.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.DurableEntityType

data class RerunTestNodeContextEntity(override val eid: EID) : Entity {
  val originalTestNodeEntities: Set<TestNodeEntity> by OriginalTestNodeEntitiesAttr
  val originalRunNodeEntity: RunNodeEntity by OriginalRunNodeEntityAttr
  val runTaskRequestEntity: RunTaskRequestEntity by RunTaskRequestEntityAttr

  companion object : DurableEntityType<RerunTestNodeContextEntity>(RerunTestNodeContextEntity::class, ::RerunTestNodeContextEntity) {

    /**
     * May hold any number of test nodes, including none, and carries no cascade flag, unlike the
     * two required references below.
     */
    val OriginalTestNodeEntitiesAttr = manyRef<TestNodeEntity>("originalTestNodeEntities")
    val OriginalRunNodeEntityAttr = requiredRef<RunNodeEntity>("originalRunNodeEntity", RefFlags.CASCADE_DELETE_BY)
    val RunTaskRequestEntityAttr = requiredRef<RunTaskRequestEntity>("runTaskRequestEntity", RefFlags.CASCADE_DELETE_BY)
  }
}
