package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Many
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.SharedEntity

/**
 * Context kept for rerunning a set of test nodes; it is deleted when its run node or its task
 * request is deleted.
 */
public interface RerunTestNodeContextEntity : SharedEntity {
  /**
   * Holds several test nodes, not one.
   */
  @Many
  public var originalTestNodeEntities: Set<TestNodeEntity>

  @CascadeDeleteBy
  public var originalRunNodeEntity: RunNodeEntity

  @CascadeDeleteBy
  public var runTaskRequestEntity: RunTaskRequestEntity
}
