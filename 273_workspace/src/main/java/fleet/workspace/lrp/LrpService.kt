/*
 * Lets callers wait for, terminate or attach stdio to an LrpTask. Each function suspends until
 * LongRunningTaskRunner.lookup finds the task's host, then calls that runner's lrpApi.
 */
package fleet.workspace.lrp

import fleet.api.ExitStatus
import fleet.api.ioException
import fleet.api.lrp.LrpTaskStatus
import fleet.api.lrp.Stdio
import fleet.common.lrp.LrpTask
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import fleet.util.async.firstNotNull

suspend fun LrpTask.wait(): ExitStatus {
  return durable {
    val service = waitForNotNull { LongRunningTaskRunner.lookup(hostId) }.lrpApi
    // Statuses are scanned until one is Completed, which gives the exit status, or Failed, which
    // is thrown as an IOException. A null from processStatuses ends in "task was deleted".
    when (val stat = service.processStatuses(id)?.firstNotNull {
      when (it) {
        is LrpTaskStatus.Completed -> it.exitStatus
        is LrpTaskStatus.Failed -> throw it.error.ioException()
        else -> null
      }
    }) {
      null -> error("task was deleted")
      else -> stat
    }
  }
}

suspend fun LrpTask.terminate() {
  val service = waitForNotNull { LongRunningTaskRunner.lookup(hostId) }.lrpApi
  service.terminate(id)
}

suspend fun LrpTask.attachIo(stdio: Stdio) {
  val service = waitForNotNull { LongRunningTaskRunner.lookup(hostId) }.lrpApi
  service.attachIo(id, stdio)
}
