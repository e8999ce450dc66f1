package fleet.common.run.impl.test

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
}
