/*
 * Creates a new LrpTask entity through the given shared change scope, setting its id, arguments
 * and host id from the captured values, and returns it.
 */
package fleet.common.lrp

import fleet.api.HostId
import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.kernel.SharedChangeScope

internal class LrpTaskWithLrpTaskClosure1x1(
  private val taskId: LrpTaskId,
  private val arguments: LrpTaskArguments,
  private val hostId: HostId,
) : (SharedChangeScope) -> LrpTask {
  override fun invoke(sharedScope: SharedChangeScope): LrpTask = sharedScope.new(LrpTask) {
    it.set(LrpTask.idAttr, taskId)
    it.set(LrpTask.argumentsAttr, arguments)
    it.set(LrpTask.hostIdAttr, hostId)
  }
}
