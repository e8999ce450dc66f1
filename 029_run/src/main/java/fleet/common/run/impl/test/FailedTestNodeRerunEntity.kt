package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.SharedEntity

/**
 * A rerun record exists only while both the original test node and the failed run node exist;
 * deleting either deletes it.
 */
interface FailedTestNodeRerunEntity: SharedEntity {
  // indicates the original test node entity for which this rerun happens
  @CascadeDeleteBy
  var originalNode: TestNodeEntity

  // refers to actual run node failed test task
  @CascadeDeleteBy
  var failedRunNodeEntity: RunNodeEntity

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<FailedTestNodeRerunEntity>(FailedTestNodeRerunEntity::class, ::FailedTestNodeRerunEntityData) {
    val originalNodeAttr = requiredRef<TestNodeEntity>("originalNode", RefFlags.CASCADE_DELETE_BY)
    val failedRunNodeEntityAttr = requiredRef<RunNodeEntity>("failedRunNodeEntity", RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [FailedTestNodeRerunEntity]'s type: its properties read and write the type's attributes. */
private data class FailedTestNodeRerunEntityData(override val eid: EID) : FailedTestNodeRerunEntity {
  override var originalNode: TestNodeEntity by FailedTestNodeRerunEntity.originalNodeAttr
  override var failedRunNodeEntity: RunNodeEntity by FailedTestNodeRerunEntity.failedRunNodeEntityAttr
}
