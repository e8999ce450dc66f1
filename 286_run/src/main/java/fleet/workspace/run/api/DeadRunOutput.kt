package fleet.workspace.run.api

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.SharedChangeScope
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

/**
 * Output of a run that could not start: a failed run node and a process that only prints [message] to stdout.
 */
fun SharedChangeScope.DeadRunOutput(title: String, message: String): RunOutput {
  val runNodeEntity = RunNodeEntity(title, RunNodeStatus.FAILED)
  val stdout = Channel<Blob>(1)
  stdout.trySend(Blob(message.toByteArray()))
  stdout.close()
  val stderr = Channel<Blob>()
  stderr.close()
  return RunOutput(runNodeEntity, ExecApiProcess(stdout, stderr))
}
