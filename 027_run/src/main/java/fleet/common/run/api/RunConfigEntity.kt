/*
 * Defines the shared run-configuration entity: its set of nodes, name, optional navigation key and
 * indexed task type, plus a display presentation, a stop action and an overall status, each worked
 * out from those fields.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Many
import fleet.common.run.impl.RunConfigSnapshot
import fleet.common.run.impl.recentLink
import fleet.kernel.SharedChangeScope
import fleet.kernel.SharedEntity
import fleet.protocol.run.TaskType

public interface RunConfigEntity : SharedEntity {
  @Many
  public val nodes: Set<RunNodeEntity>

  public var name: String

  public var navigationKey: String?

  @Indexed
  public var type: TaskType

  public fun presentation(): RunConfigPresentation {
    // Prefer the task title from the most recent snapshot, fall back to the entity name.
    val mostPreciseName = (recentLink?.recent?.snapshot as? RunConfigSnapshot.TaskBased)?.runTask?.title ?: name
    return RunConfigPresentation(
      mostPreciseName
    )
  }

  public fun SharedChangeScope.stop() {
    nodes.forEach {
      // Nodes already in a terminal status are left as they are, so finished runs keep their
      // outcome instead of becoming STOPPED.
      if (!it.status.terminal) it.status = RunNodeStatus.STOPPED
    }
  }

  /**
   * RUNNING takes priority over FAILED: nodes {RUNNING, FAILED} give RUNNING and {FAILED, SUCCEED}
   * give FAILED, while any mix with neither status, such as all STOPPED, gives SUCCEED.
   */
  public fun status(): RunNodeStatus = when {
    nodes.isEmpty() -> RunNodeStatus.NOT_STARTED
    nodes.any { it.status == RunNodeStatus.RUNNING } -> RunNodeStatus.RUNNING
    nodes.any { it.status == RunNodeStatus.FAILED } -> RunNodeStatus.FAILED
    else -> RunNodeStatus.SUCCEED
  }
}
