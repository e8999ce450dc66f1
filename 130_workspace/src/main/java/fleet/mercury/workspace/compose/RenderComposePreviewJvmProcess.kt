/*
 * Starts a JVM process that renders Compose previews, or reuses one, and returns an RPC connection
 * to it. createOrGetExistingRenderProcess looks in a scoped cache first and calls createNewProcess
 * only when the cache holds no connection. createNewProcess opens a local socket on a random port
 * and launches the preview host with that port as its last argument. It then waits for an attach
 * command before returning the connection. The launch goes through the project's exec service. A
 * failed spawn still yields a process object, whose stderr carries the error text and whose exit
 * status is 127.
 */
package fleet.mercury.workspace.compose

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.message
import fleet.api.exec.ExecApiProcess
import fleet.common.ExecService
import fleet.common.fs.execService
import fleet.mercury.protocol.compose.PreviewProgress
import fleet.mercury.workspace.compose.rpc.PreviewRpcConnection
import fleet.mercury.workspace.compose.rpc.RpcCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.PREVIEW_HOST_CLASS_NAME
import org.jetbrains.compose.desktop.ui.tooling.preview.rpc.PreviewHostConfig

private suspend fun createNewProcess(
  projectRoot: FileAddress,
  hostConfig: PreviewHostConfig,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
  onProgress: suspend (PreviewProgress.ConnectingToRenderProcess) -> Unit,
): PreviewRpcConnection {
  onProgress(PreviewProgress.ConnectingToRenderProcess.CreatingNewProcess)

  // The lambda below receives a port and passes it to the host, which uses it to reach this
  // socket.
  val server = createLocalSocketWithRandomPort()
  val rpc = establishConnectionWithExternalProcess(
    server,
    { port -> createRenderingProcess(projectRoot, hostConfig, port) },
    ProcessCommand.Kill,
    buildOutputWriter,
  )

  onProgress(PreviewProgress.ConnectingToRenderProcess.AttachingToCreatedProcess)

  // The preview host must speak protocol version 2
  val attachCommand = rpc.receiveCommand(RpcCommand.AttachCommand::class)
  // Any other version throws IllegalStateException through error, so the connection is never
  // returned.
  if (attachCommand.version != 2) {
    error("Compose Multiplatform Gradle plugin version is not compatible with Intellij plugin version")
  }

  return rpc
}

internal suspend fun createOrGetExistingRenderProcess(
  projectRoot: FileAddress,
  hostConfig: PreviewHostConfig,
  previewsCache: ScopedInstanceCache,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
  onProgress: suspend (PreviewProgress.ConnectingToRenderProcess) -> Unit,
): PreviewRpcConnection {
  onProgress(PreviewProgress.ConnectingToRenderProcess.TryingToGetExistingProcess)

  // The creating and attaching progress steps are reported only on a cache miss, because they
  // happen inside this block.
  return previewsCache.getOrPut<PreviewRpcConnection> {
    createNewProcess(projectRoot, hostConfig, buildOutputWriter, onProgress)
  }
}

private suspend fun createRenderingProcess(
  projectRoot: FileAddress,
  hostConfig: PreviewHostConfig,
  port: Int,
): ExecApiProcess =
  execService(projectRoot)!!.executeAndGetRunOutput(
    hostConfig.javaExecutable,
    listOf(
      "-Djava.awt.headless=true",
      "-classpath",
      hostConfig.hostClasspath,
      PREVIEW_HOST_CLASS_NAME,
      port.toString(),
    ),
    projectRoot.path,
  )

private suspend fun ExecService.executeAndGetRunOutput(
  executable: String,
  arguments: List<String>,
  workingDir: ProtocolPath,
): ExecApiProcess {
  // The same channel objects go both to exec and into the returned ExecApiProcess, so callers use
  // them to talk to the spawned process.
  val stdout = Channel<Blob>(Channel.BUFFERED)
  val stdin = Channel<Blob>(Channel.BUFFERED)
  val stderr = Channel<Blob>(Channel.BUFFERED)
  val control = Channel<ProcessCommand>(Channel.BUFFERED)
  val spawned = exec(
    executable,
    arguments,
    workingDir,
    stdin = stdin,
    control = control,
    stdout = stdout,
    stderr = stderr,
  )
  return when (spawned) {
    is RpcResult.Success -> ExecApiProcess(
      pid = spawned.value.pid,
      inputChannel = stdin,
      outputChannel = stdout,
      errorChannel = stderr,
      controlChannel = control,
      exitStatus = spawned.value.exitCode,
      autoPid = false,
    )

    is RpcResult.Failure -> {
      // With capacity 1, the single trySend into this fresh channel cannot fail. Closing it
      // afterwards lets readers drain the message and then see the end of the stream.
      val error = Channel<Blob>(capacity = 1)
      error.trySend(Blob("Error: ${spawned.error.message()}".toByteArray())).onFailure {
        throw IllegalStateException("Send to an empty buffered channel failed")
      }
      error.close()
      // No process exists here, so pid is null. The exit status is already complete with 127, the
      // shell's usual code for a command that could not run.
      ExecApiProcess(
        pid = null,
        inputChannel = stdin,
        outputChannel = stdout,
        errorChannel = error,
        controlChannel = control,
        exitStatus = CompletableDeferred(ExitStatus.ExitCode(127)),
        autoPid = false,
      )
    }
  }
}
