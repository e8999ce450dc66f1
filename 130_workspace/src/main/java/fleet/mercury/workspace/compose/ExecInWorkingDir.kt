package fleet.mercury.workspace.compose

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.IOError
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * Starts [executable] in [workingDir] with the environment of the host, without a terminal.
 */
internal suspend fun ExecApi.exec(
  executable: String,
  arguments: List<String>,
  workingDir: ProtocolPath,
  stdin: ReceiveChannel<Blob>,
  control: ReceiveChannel<ProcessCommand>,
  stdout: SendChannel<Blob>,
  stderr: SendChannel<Blob>,
): RpcResult<SpawnedProcess, IOError> =
  exec(executable, arguments, workingDir.joinToString(), EnvironmentOpts.Merge(), stdin, control, stdout, stderr, null)
