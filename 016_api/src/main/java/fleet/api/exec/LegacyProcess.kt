package fleet.api.exec

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RpcResult
import fleet.api.ioException
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

/** What a process started by [legacyProcess] gets besides its command line. */
class ExecApiProcessBuilder {
  var workingDirectory: ProtocolPath? = null
  var environment: EnvironmentOpts = EnvironmentOpts.Merge()
  var pty: Pty? = null
}

/** Starts [commandLine] (the executable, then its arguments) and gives its channels; a start that fails throws. */
suspend fun ExecApi.legacyProcess(commandLine: List<String>, builder: (ExecApiProcessBuilder) -> Unit = {}): ExecApiProcess {
  require(commandLine.isNotEmpty()) { "empty command line" }
  val settings = ExecApiProcessBuilder().also(builder)
  val stdin = Channel<Blob>(Channel.UNLIMITED)
  val control = Channel<ProcessCommand>(Channel.UNLIMITED)
  val stdout = Channel<Blob>(Channel.UNLIMITED)
  val stderr = Channel<Blob>(Channel.UNLIMITED)
  val spawned = exec(commandLine.first(), commandLine.drop(1), settings.workingDirectory?.joinToString(), settings.environment,
                     stdin, control, stdout, stderr, settings.pty)
  return when (spawned) {
    is RpcResult.Success -> ExecApiProcess(spawned.value.pid, stdin, stdout, stderr, control, spawned.value.exitCode, settings.pty != null)
    is RpcResult.Failure -> throw spawned.error.ioException()
  }
}
