/*
 * Starts a command on the host that owns a working directory and records the running process as
 * run-node and process-info entities. runProcess resolves the host, checks that the directory
 * exists, adds a terminal type on Unix hosts and calls runExecProcess, which passes buffered
 * channels to ExecApi.exec and wraps the reply in an ExecApiProcess. setupProcess then launches
 * two sagas in the caller's scope: one can destroy the process through its run node, and the other
 * records the exit status. The returned RunOutput pairs the run node with the live process.
 */
package fleet.workspace.run.api

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.Pty
import fleet.api.ProcessCommand
import fleet.api.RpcResult
import fleet.api.exec.ExecApiProcess
import fleet.api.exists
import fleet.api.isUnix
import fleet.api.message
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure

private val logger: KLogger by lazy(ProcessLauncherLoggerClosure2)

suspend fun runProcess(
  title: String,
  executablePath: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
  environment: Map<String, String>,
  pty: Boolean = true,
  runNodeEntityProvider: (() -> RunNodeEntity?)? = null,
  coroutineScope: CoroutineScope,
): RunOutput {
  logger.debug { "Running $title" }
  // Polls the lookup for up to 10000 ms; if no host appears, error throws IllegalStateException
  // and nothing is launched.
  val host = waitForNotNullWithTimeoutOrNull(10000L) { Host.lookup(workingDirectory.hostId) }
             ?: error("cannot find host for $workingDirectory")

  val targetOs = host.os
  val fs = host.fs.fs

  // A missing directory launches no process, and the result comes from a shared change built from
  // the title and directory instead.
  if (!fs.exists(workingDirectory.path)) {
    return change {
      shared(ProcessLauncherRunProcessClosure3x1(title, workingDirectory))
    }
  }

  val envs = when {
    // The pair is added after the caller's map, so this TERM replaces any TERM the caller passed.
    targetOs.isUnix -> environment + ("TERM" to "xterm-256color")
    else -> environment
  }

  logger.debug { "Executing process $executablePath with arguments $arguments" }
  return host.exec.runExecProcess(
    workingDirectory = workingDirectory,
    executablePath = executablePath,
    arguments = arguments,
    environment = envs,
    pty = if (pty) {
      Pty(80, 30, true, true)
    }
    else {
      null
    },
  ).setupProcess(
    title = title,
    executablePath = executablePath,
    arguments = arguments,
    workingDirectory = workingDirectory,
    coroutineScope = coroutineScope,
    runNodeEntityProvider = runNodeEntityProvider,
  )
}

/** [runProcess] in the form whose callers name the scope `scope`. */
suspend fun runProcess(
  title: String,
  executablePath: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
  environment: Map<String, String>,
  pty: Boolean = true,
  scope: CoroutineScope,
): RunOutput = runProcess(title, executablePath, arguments, workingDirectory, environment, pty, null, scope)

/** [runProcess] for tasks whose pty choice may be left unset; unset means a pty is used. */
suspend fun runProcess(
  title: String,
  executablePath: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
  environment: Map<String, String>,
  pty: Boolean?,
  scope: CoroutineScope,
): RunOutput = runProcess(title, executablePath, arguments, workingDirectory, environment, pty ?: true, null, scope)

suspend fun ExecApiProcess.setupProcess(
  title: String,
  executablePath: String,
  arguments: List<String>,
  workingDirectory: FileAddress,
  runNodeEntityProvider: (() -> RunNodeEntity?)? = null,
  coroutineScope: CoroutineScope,
): RunOutput {
  // Both entities are created in one change. With no provider, or a provider that returns null, a
  // fresh RunNodeEntity named by the title is used, and the process info takes this process's pid.
  val (runNodeEntity, processInfoEntity) = change {
    val runNodeEntity = runNodeEntityProvider?.invoke() ?: RunNodeEntity(title)
    runNodeEntity to ProcessInfoEntity(
      pid = pid,
      runNodeEntity = runNodeEntity,
      program = executablePath,
      arguments = arguments,
      workingDirectory = workingDirectory,
    )
  }
  return setupProcess(
    runNodeEntity = runNodeEntity,
    processInfoEntity = processInfoEntity,
    coroutineScope = coroutineScope,
  )
}

/**
 * Returns at once; the process's lifetime is tied to runNodeEntity through sagas launched in
 * coroutineScope.
 */
fun ExecApiProcess.setupProcess(
  runNodeEntity: RunNodeEntity,
  processInfoEntity: ProcessInfoEntity? = null,
  coroutineScope: CoroutineScope,
): RunOutput {
  saga(coroutineScope, runNodeEntity) {
    use {
      waitFor(ProcessLauncherSetupProcessClosure3x1x1(runNodeEntity))
      // This check runs after waitFor returns: a STOPPED node destroys the process, and any other
      // status parks the saga until it is cancelled.
      if (runNodeEntity.status == RunNodeStatus.STOPPED) {
        destroy()
      }
      else {
        awaitCancellation()
      }
    }
  }
  // When there is no process info, this saga is keyed on the run node; it suspends until the exit
  // status is known and then records it.
  saga(coroutineScope, processInfoEntity ?: runNodeEntity) {
    val exitStatus = waitFor()
    change(ProcessLauncherSetupProcessClosure4x1x1(processInfoEntity, exitStatus, runNodeEntity))
  }
  logger.debug { "Entity created: $runNodeEntity" }
  return RunOutput(runNodeEntity = runNodeEntity, execApiProcess = this)
}

suspend fun ExecApi.runExecProcess(
  workingDirectory: FileAddress,
  executablePath: String,
  arguments: List<String>,
  environment: Map<String, String>,
  pty: Pty?
): ExecApiProcess {
  // Fails with IllegalArgumentException before any channel is created or any remote call is made.
  require(executablePath.isNotEmpty()) { "empty executablePath" }
  val hasPty = pty != null
  // The same channels go to exec and into the returned ExecApiProcess, so callers use them to
  // write input, read output and send control commands.
  val stdout = Channel<Blob>(Channel.BUFFERED)
  val stdin = Channel<Blob>(Channel.BUFFERED)
  val stderr = Channel<Blob>(Channel.BUFFERED)
  val control = Channel<ProcessCommand>(Channel.BUFFERED)

  val process = exec(
    executable = executablePath,
    arguments = arguments,
    workingDirectoryPath = workingDirectory.path.joinToString(),
    environment = environment.let { EnvironmentOpts.Merge(it) },
    stdin = stdin,
    control = control,
    stdout = stdout,
    stderr = stderr,
    pty = pty,
  ).let { result ->
    when(result) {
      is RpcResult.Success -> {
        ExecApiProcess(
          pid = result.value.pid,
          stdin = stdin,
          stdout = stdout,
          stderr = stderr,
          control = control,
          exitStatus = result.value.exitCode,
          pty = hasPty,
        )
      }
      is RpcResult.Failure -> {
        // A failed exec still yields an ExecApiProcess: stderr is a closed one-element channel
        // holding the error text, pid is null, and the exit status is already 127.
        val errorOutput = Channel<Blob>(capacity = 1)
        errorOutput.trySend(Blob(
          "Error: ${result.error.message()}".toByteArray()
        ))
          .onFailure { error("Send to an empty buffered channel failed") }
        errorOutput.close()
        ExecApiProcess(
          pid = null,
          stdin = stdin,
          stdout = stdout,
          stderr = errorOutput,
          control = control,
          exitStatus = CompletableDeferred(ExitStatus.ExitCode(127)),
          pty = false,
        )
      }
    }
  }

  return process
}
