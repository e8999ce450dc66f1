/*
 * Defines a durable entity linking a rerun node to the test node that originally failed; both
 * references are required and use CASCADE_DELETE_BY, so deleting either referenced entity also
 * deletes this link.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.DurableEntityType

/**
 * Associates rerun [RunNodeEntity] with originally failed [TestNodeEntity].
 */
internal data class FailedTestNodeRerunEntity(override val eid: EID) : Entity {
  val originalNode: TestNodeEntity by OriginalNodeAttr
  val failedRunNodeEntity: RunNodeEntity by FailedRunNodeEntityAttr
  /**
   * The companion registers the entity type and its attributes, which the two properties read
   * through.
   */
  companion object : DurableEntityType<FailedTestNodeRerunEntity>(FailedTestNodeRerunEntity::class, ::FailedTestNodeRerunEntity) {
    val OriginalNodeAttr = requiredRef<TestNodeEntity>("originalNode", RefFlags.CASCADE_DELETE_BY)
    val FailedRunNodeEntityAttr = requiredRef<RunNodeEntity>("failedRunNodeEntity", RefFlags.CASCADE_DELETE_BY)
  }
}
