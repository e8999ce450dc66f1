/*
 * Captures a task id, arguments and host id in a function object; calling it with a ChangeScope
 * returns the LrpTask produced by that scope's shared call.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.kernel.shared

internal class LrpTaskWithLrpTaskClosure(
  private val taskId: LrpTaskId,
  private val arguments: LrpTaskArguments,
  private val hostId: HostId
) : (ChangeScope) -> LrpTask {
  override fun invoke(change: ChangeScope): LrpTask {
    return change.shared(LrpTaskWithLrpTaskClosure1x1(taskId, arguments, hostId))
  }
}
