package fleet.git.common

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.exec.Process
import fleet.api.lines
import fleet.common.topology.Host
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map

internal suspend fun collectOutput(
  command: String,
  stdout: Flow<String>,
  stderr: Flow<String>,
  call: SpawnedProcess,
  collector: (suspend (String) -> Unit)? = null,
): GitOutput {
  val stdoutLines = arrayListOf<String>()
  val stderrLines = arrayListOf<String>()

  // both streams are drained concurrently before the exit code is awaited
  coroutineScope {
    // Each stream is drained in its own coroutine, so a process blocked on a full stdout pipe
    // cannot stall stderr reading, and the other way round.
    launch {
      stdout.collect { line ->
        stdoutLines.add(line)
        // The collector sees stdout and stderr lines interleaved, in arrival order, and may be
        // called from both coroutines.
        collector?.invoke(line)
      }
    }
    launch {
      stderr.collect { line ->
        stderrLines.add(line)
        collector?.invoke(line)
      }
    }
  }
  // Awaited only after both streams have finished, so every line is already buffered when the exit
  // code is read.
  val exitCode = call.exitCode.await()

  return GitOutput(
    command,
    exitCode,
    stdoutLines.joinToString("\n"),
    stderrLines.joinToString("\n"),
  )
}

internal suspend fun collectOutput(
  command: String,
  stdout: ReceiveChannel<Blob>,
  stderr: ReceiveChannel<Blob>,
  call: SpawnedProcess,
  collector: (suspend (String) -> Unit)? = null,
): GitOutput =
  collectOutput(
    command = command,
    stdout = run { stdout.toLinesFlowWithoutEscapes() },
    stderr = run { stderr.toLinesFlowWithoutEscapes() },
    call = call,
    collector = collector,
  )

internal suspend fun collectOutput(
  command: String,
  stdout: Flow<String>,
  stderr: Flow<String>,
  call: Process,
  collector: (suspend (String) -> Unit)? = null,
): GitOutput =
  collectOutput(
    command = command,
    stdout = stdout,
    stderr = stderr,
    call = SpawnedProcess(call.processId, call.exitStatus),
    collector = collector,
  )

internal suspend fun collectOutput(
  command: String,
  stdout: ReceiveChannel<Blob>,
  stderr: ReceiveChannel<Blob>,
  call: Process,
  collector: (suspend (String) -> Unit)? = null,
): GitOutput =
  collectOutput(
    command = command,
    stdout = stdout.toLinesFlowWithoutEscapes(),
    stderr = stderr.toLinesFlowWithoutEscapes(),
    call = call,
    collector = collector,
  )

internal fun ReceiveChannel<Blob>.toLinesFlowWithoutEscapes(): Flow<String> =
  consumeAsFlow().lines().map { it }

suspend fun <T> withGit(
  location: FileAddress,
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T? {
  // Suspends until the host for this address is known, rather than failing when it has not been
  // registered yet.
  val host: Host = waitForNotNull { Host.lookup(location.hostId) }
  return host.withGit(actionName, block)
}

suspend fun <T> Host.withGit(
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T? {
  return when (val res = withGit(this, block)) {
    is RpcResult.Success -> res.value
    is RpcResult.Failure -> {
      // Failures are logged and turned into null, so callers cannot tell a failure from a block
      // that returned null.
      if (GitBinary.logger.isErrorEnabled) {
        GitBinary.logger.error("Failed to $actionName with git: ${res.error}")
      }
      null
    }
  }
}

suspend fun <T> withGit(
  host: Host,
  block: suspend (GitBinary) -> T,
): RpcResult<T, String> {
  return durable {
    discoverGit(host)?.let { git ->
      try {
        RpcResult.success(block(git))
      }
      catch (e: GitExecutionException) {
        // Execution failures are mapped to short messages for missing or unrunnable executables;
        // other errors fall back to the exception message, or an empty string if there is none.
        RpcResult.failure(e.text())
      }
      catch (e: GitRetriableCommandException) {
        RpcResult.failure(e.message ?: "")
      }
      catch (e: GitCommandException) {
        RpcResult.failure(e.message ?: "")
      }
    } ?: RpcResult.failure("git executable not found")
  }
}

private suspend fun discoverGit(host: Host): GitBinary? {
  val path = detectGitExecutable(host)
  if (path == null) {
    if (GitBinary.logger.isWarnEnabled) {
      GitBinary.logger.warn("Failed to detect git executable for git binary")
    }
    // A missing executable becomes null, which the caller reports as a failure.
    return null
  }
  return GitBinary(host, path)
}

private fun GitExecutionException.text(): String =
  when (error) {
    is IOError.FileNotFound -> "Git executable not found"
    is IOError.PermissionDenied -> "Not enough permissions to run git"
    else -> message ?: ""
  }
