package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.SharedEntity
import fleet.protocol.run.TaskType

interface SharedProjectRootDebugCapabilities : SharedEntity {
  /**
   * Capabilities are deleted with their project root; at most one per root.
   */
  @CascadeDeleteBy
  @Unique
  var sharedProjectRoot: SharedProjectRootEntity

  var debugAvailability: DebugAvailability

  /**
   * Empty set means no run task type supports debugging here.
   */
  var supportedRunTaskTypes: Set<TaskType>
}
