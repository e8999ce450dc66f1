package fleet.mercury.workspace.compose

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import fleet.rpc.core.Blob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * The process seen through the channels it was started with; [autoPid] false means [pid] is kept as given.
 */
internal fun ExecApiProcess(
  pid: Int?,
  inputChannel: SendChannel<Blob>,
  outputChannel: ReceiveChannel<Blob>,
  errorChannel: ReceiveChannel<Blob>,
  controlChannel: SendChannel<ProcessCommand>,
  exitStatus: Deferred<ExitStatus>,
  autoPid: Boolean,
): ExecApiProcess = ExecApiProcess(
  pid = pid,
  stdin = inputChannel,
  stdout = outputChannel,
  stderr = errorChannel,
  control = controlChannel,
  exitStatus = exitStatus,
)
