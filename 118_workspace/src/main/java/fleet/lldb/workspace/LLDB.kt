package fleet.lldb.workspace

import fleet.api.EnvironmentOpts
import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exec.ExecApiProcess
import fleet.api.message
import fleet.common.topology.Host
import fleet.plugins.dap.workspace.FleetDapDebuggerSupport
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.time.LocalDate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure

internal val lldbDebuggerSupport: LldbDebuggerSupport = LldbDebuggerSupport()

internal val lldbAdapterArtifact = Artifact("rust-debugger", "LLDB Debugger", LocalDate.parse("2023-02-13"))

/**
 * Matches a whole line of "codelldb " plus a four-two-two digit date, exposing that date as the
 * named group date.
 */
internal val versionPattern = Regex("^codelldb (?<date>\\d\\d\\d\\d-\\d\\d-\\d\\d)$")

internal suspend fun installLldbAdapter(host: Host, debugAdapterDirectory: ProtocolPath, lldb: LldbDebuggerSupport) {
  // The version lookup is passed as a function reference, so it runs only when install invokes it.
  lldbAdapterArtifact.install(
    host = host,
    languageServerPath = debugAdapterDirectory,
    getCurrentVersion = lldb::currentLldbAdapterVersion
  )
}

internal suspend fun launchLldbAdapterProcess(lldb: LldbDebuggerSupport, debugAdapterDirectory: ProtocolPath, host: Host): ExecApiProcess {
  val debugAdapterPath = lldb.getLldbAdapterPath(debugAdapterDirectory)
  // The same four channels go to exec and into the returned process, so the caller talks to the
  // adapter through them.
  val stdout = Channel<Blob>(capacity = Channel.BUFFERED)
  val stdin = Channel<Blob>(capacity = Channel.BUFFERED)
  val stderr = Channel<Blob>(capacity = Channel.BUFFERED)
  val control = Channel<ProcessCommand>(capacity = Channel.BUFFERED)

  // run the adapter
  return when (val maybeSpawned = host.exec.exec(debugAdapterPath.joinToString(), listOf(), debugAdapterPath.parent()!!.joinToString(), EnvironmentOpts.Merge(), stdin = stdin, control = control, stdout = stdout, stderr = stderr, pty = null)) {
    is RpcResult.Success -> ExecApiProcess(pid = maybeSpawned.value.pid,
                                           stdin = stdin,
                                           stdout = stdout,
                                           stderr = stderr,
                                           control = control,
                                           exitStatus = maybeSpawned.value.exitCode)
    is RpcResult.Failure -> {
      // On failure, a one-slot channel stands in for stderr: the message is sent first, then the
      // channel is closed, so a reader gets that one message and then end of stream.
      val errorChannel = Channel<Blob>(1)

      errorChannel.trySend(Blob("Error: ${maybeSpawned.error.message()}".toByteArray()))
        .onFailure { error("Send to an empty buffered channel failed") }
      errorChannel.close()

      // A null pid and an already completed exit code 127 make the failure look like a finished
      // process.
      ExecApiProcess(pid = null,
                     stdin = stdin,
                     stdout = stdout,
                     stderr = errorChannel,
                     control = control,
                     exitStatus = CompletableDeferred(ExitStatus.ExitCode(127)))
    }
  }
}

/**
 * Created on first access, under the FleetDapDebuggerSupport class name.
 */
internal val lldbLogger: KLogger by lazy { KLoggers.logger(FleetDapDebuggerSupport::class) }
