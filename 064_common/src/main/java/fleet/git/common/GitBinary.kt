/*
 * Runs a git executable on a given host and turns its output into GitOutput values or
 * caller-defined results. Every run in GitBinary reaches the channel-based execRaw. That method
 * puts the global options before the subcommand, sets the locale, spawns the process through the
 * host, and hands the stdin, stdout and stderr channels to a postproc callback while timing the
 * run. The higher-level overloads differ in how they feed stdin (a message or a path list) and how
 * they drain output (whole text, string chunks or lines). The GitCancellationToken overloads wrap
 * a run in withControl, and the withGit functions find a host and executable and turn execution
 * failures into an RpcResult or null.
 */
package fleet.git.common

import fleet.api.EnvironmentOpts
import fleet.api.FileAddress
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.SpawnedProcess
import fleet.api.errorOrNull
import fleet.api.exec.Process
import fleet.api.getExitCode
import fleet.api.getSeparator
import fleet.api.message
import fleet.api.unwrap
import fleet.common.log
import fleet.api.isSuccess
import fleet.common.topology.Host
import fleet.rpc.core.Blob
import fleet.util.channels.channels
import fleet.util.channels.useAll
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.time.TimeSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.map
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.lines
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable

class GitBinary(val host: Host,
                val gitPath: ProtocolPath) {
  /**
   * Path separator for the host's operating system, computed once from host.os when the instance
   * is built.
   */
  val separator = getSeparator(host.os)

  /**
   * Captures the version after `git version`; e.g. stdout `git version 2.39.2` gives group 1 =
   * `2.39.2`.
   */
  private val VersionRegex = "git version ((\\d+.)*\\d+)".toRegex()

  /**
   * Runs `git version` with no working directory and returns the parsed version as a Result
   * instead of throwing on a bad exit code.
   */
  suspend fun version() =
    exec("version", emptyList(), null).let { output ->
      val match = VersionRegex.find(output.stdout)
      when {
        // The exit code is checked before the match, so a failing run reports its combined output
        // even if stdout held version-like text.
        output.exitStatus.getExitCode() != 0 ->
          Result.failure(Exception("`git version` failed with code ${output.exitStatus.getExitCode()}: ${output.combinedOutput()}"))
        match != null && match.groupValues.size >= 2 ->
          Result.success(match.groupValues[1])
        else ->
          Result.failure(Exception("failed to parse git version from ${output.stdout}"))
      }
    }

  /**
   * Passes [paths] to git either through stdin or on the command line; each ProtocolPath is
   * flattened with joinToString first.
   */
  suspend fun execWithPaths(
    worktree: FileAddress,
    command: String,
    arguments: List<String>,
    paths: List<ProtocolPath>,
    control: ReceiveChannel<ProcessCommand>,
    useStdin: Boolean = true,
  ): GitOutput {
    return if (useStdin) {
      // With `--pathspec-from-file -` git reads one pathspec per line from stdin, so the paths are
      // joined by newlines and the command line stays short however many paths there are.
      execWithStdin(worktree, command, arguments + listOf("--pathspec-from-file", "-"), paths.joinToString("\n") { path ->
        path.joinToString()
      }, control)
    }
    else {
      // `--` makes git treat everything after it as paths, so a path that looks like an option or
      // a revision is not misread.
      exec(command, arguments + listOf("--") + paths.map { it.joinToString() }, worktree, control = control)
    }
  }

  /**
   * Writes [message] to git's stdin, then reads stdout and stderr to the end and awaits the exit
   * status.
   */
  suspend fun execWithStdin(
    worktree: FileAddress,
    command: String,
    arguments: List<String>,
    message: String,
    control: ReceiveChannel<ProcessCommand>,
    config: Map<String, String> = mapOf(),
  ) = execRaw(command, arguments, worktree, config, control) { stdinW, stdout, stderr, spawned ->
    stdinW.send(Blob(message.toByteArray()))
    // Closing stdin gives git end-of-input; a command that reads pathspecs or data from stdin
    // would otherwise keep waiting.
    stdinW.close()

    coroutineScope {
      // stderr is drained in its own coroutine while stdout is folded here; both are rendezvous
      // channels, so reading only one of them could stall the writer of the other.
      val stderrText = async {
        stderr.consumeAsFlow().fold(StringBuilder()) { builder, blob ->
          builder.append(blob.bytes.decodeToString())
        }.toString()
      }
      GitOutput(
          command = command,
          stdout = stdout.consumeAsFlow().fold(StringBuilder()) { builder, blob ->
            builder.append(blob.bytes.decodeToString())
          }.toString(),
          stderr = stderrText.await(),
          exitStatus = spawned.exitStatus.await()
        )
    }
  }


  /**
   * Adapter over execRaw that decodes each stdout and stderr blob into a string; chunks follow
   * blob boundaries, not lines. postproc is noinline so the lambda can be captured inside
   * execRaw's callback.
   */
  internal suspend inline fun <T> exec(command: String,
                                      arguments: List<String>,
                                      workingDirectory: FileAddress?,
                                      config: Map<String, String> = mapOf(),
                                      control: ReceiveChannel<ProcessCommand> = Channel(),
                                      pty: Pty? = null,
                                      noinline postproc: suspend (SendChannel<Blob>, Flow<String>, Flow<String>, SpawnedProcess) -> T) =
    execRaw(command, arguments, workingDirectory, config, control, pty = pty,
            postproc = { stdinW, stdoutF, stderrF, spawned ->
              postproc(stdinW,
                       stdoutF.consumeAsFlow().map { it.bytes.decodeToString() },
                       stderrF.consumeAsFlow().map { it.bytes.decodeToString() }, spawned)
            })

  /**
   * Collects all of stdout and stderr as text and pairs them with the exit status; stdin is never
   * written.
   */
  suspend fun exec(command: String,
                   arguments: List<String>,
                   workingDirectory: FileAddress? = null,
                   control: ReceiveChannel<ProcessCommand> = Channel()) =
    execRaw(command, arguments, workingDirectory, control = control) { _, stdoutF, stderrF, spawned ->
      coroutineScope {
        // Same concurrent draining as in execWithStdin, so neither output stream blocks the other.
        val stderrText = async {
          stderrF.consumeAsFlow().fold(StringBuilder()) { builder, stderr ->
            builder.append(stderr.bytes.decodeToString())
          }.toString()
        }
        GitOutput(
            command = command,
            stdout = stdoutF.consumeAsFlow().fold(StringBuilder()) { builder, stdout ->
              builder.append(stdout.bytes.decodeToString())
            }.toString(),
            stderr = stderrText.await(),
            exitStatus = spawned.exitStatus.await()
        )
      }
    }

  /**
   * Form of the inline exec for callers that never write to stdin; the stdin channel is dropped.
   */
  suspend fun <T> exec(command: String,
                       arguments: List<String>,
                       worktree: FileAddress? = null,
                       config: Map<String, String> = mapOf(),
                       control: ReceiveChannel<ProcessCommand> = Channel(),
                       pty: Pty? = null,
                       postproc: suspend (Flow<String>, Flow<String>, SpawnedProcess) -> T) =
    exec(command, arguments, worktree, config, control, pty = pty, postproc = { _, stdout, stderr, spawned ->
      postproc(stdout, stderr, spawned)
    })

  /**
   * Core runner behind the other runs. [control] carries commands such as Terminate or Kill to the
   * process. [postproc] gets the channels and the spawned process, and its result is returned.
   */
  suspend fun <T> execRaw(command: String,
                          arguments: List<String>,
                          workingDirectory: FileAddress?,
                          config: Map<String, String> = mapOf(),
                          control: ReceiveChannel<ProcessCommand> = Channel(),
                          env: Map<String, String> = emptyMap(),
                          pty: Pty? = null,
                          postproc: suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, SpawnedProcess) -> T) = run {
    // LC_ALL and an empty LANGUAGE select English UTF-8 messages, which the stderr check in
    // execWithPaths relies on; since `defaultEnv + env` lets the right side win, a caller's [env]
    // entry replaces these.
    val defaultEnv = mutableMapOf(
      "LANGUAGE" to "",
      "LC_ALL" to "en_US.UTF-8"
    )

    // channels() yields a writer and reader pair: postproc writes to stdinW while the host process
    // reads stdinR.
    val (stdinW,stdinR) = channels<Blob>()
    val stdout = Channel<Blob>()
    val stderr = Channel<Blob>()
    useAll(stdinW, stdout, stderr) {
      // Global options must precede the subcommand. E.g. workdir /repo, config user.name=x and
      // command status give `-C /repo --no-pager -c color.ui=false -c user.name=x status`,
      // followed by the arguments.
      val args = buildList<String> {
        if (workingDirectory != null) {
          add("-C")
          add(workingDirectory.path.joinToString())
        }
        // --no-pager and color.ui=false keep the output free of a pager and of ANSI color codes.
        add("--no-pager")
        add("-c")
        add("color.ui=false")
        for ((k, v) in config) {
          add("-c")
          add("$k=$v")
        }
        add(command)
        addAll(arguments)
      }
      // The full command line string is only built when debug logging is on.
      if (logger.isDebugEnabled) logger.debug("Execute `${(listOf(gitPath.joinToString()) + args).joinToString(" ")}`")
      val timer = TimeSource.Monotonic.markNow()
      try {
        // No working directory is given to the host because -C already points git at it.
        host.exec.exec(gitPath.joinToString(), args, null, EnvironmentOpts.Merge(defaultEnv + env), stdinR, control, stdout, stderr, pty).let { spawnedR ->
          if (spawnedR.isSuccess) {
            postproc(stdinW, stdout, stderr, spawnedR.unwrap())
          } else {
            // A spawn failure is logged and rethrown as GitExecutionException, which withGit turns
            // into readable text.
            spawnedR.errorOrNull()!!.let { error ->
              logger.warn("Failed to execute `$gitPath $command`: ${error.message()}")
              throw GitExecutionException(error)
            }
          }
        }
      }
      finally {
        // In finally, so the duration reaches GitReports for successful and failed runs alike,
        // including the time spent in postproc.
        timer.elapsedNow().let { duration ->
          GitReports.CommandExecTimeMs.log(command, duration.inWholeMilliseconds)
          logger.debug { "Executed `git $command` in $duration" }
        }
      }
    }
  }

  /** Runs the command like [exec], stopping git when [cancellationToken] asks for it. */
  suspend fun exec(command: String,
                   arguments: List<String>,
                   workingDirectory: FileAddress?,
                   cancellationToken: GitCancellationToken): GitOutput =
    withControl(cancellationToken) { control -> exec(command, arguments, workingDirectory, control) }

  /** Feeds [stdin] to the command, with git's [options] and extra `-c` [configuration]. */
  suspend fun execWithStdin(workingDirectory: FileAddress,
                            command: String,
                            options: List<String>,
                            stdin: String,
                            cancellationToken: GitCancellationToken = GitCancellationToken(),
                            configuration: Map<String, String> = mapOf()): GitOutput =
    withControl(cancellationToken) { control -> execWithStdin(workingDirectory, command, options, stdin, control, configuration) }

  /** Runs the command on [paths], given through stdin so that no path list is too long. */
  suspend fun execWithPaths(workingDirectory: FileAddress,
                            command: String,
                            options: List<String>,
                            paths: List<ProtocolPath>,
                            cancellationToken: GitCancellationToken = GitCancellationToken()): GitOutput =
    withControl(cancellationToken) { control -> execWithPaths(workingDirectory, command, options, paths, control) }

  /**
   * Runs the command with its output collected by [collectOutput] from the lines of stdout and stderr,
   * stopping git when [cancellationToken] asks for it.
   */
  suspend fun <T> exec(command: String,
                       arguments: List<String>,
                       workingDirectory: FileAddress?,
                       cancellationToken: GitCancellationToken,
                       collectOutput: suspend (Flow<String>, Flow<String>, Process) -> T): T =
    execRaw(command, arguments, workingDirectory, cancellationToken = cancellationToken) { _, stdout, stderr, process ->
      collectOutput(stdout.toLinesFlowWithoutEscapes(), stderr.toLinesFlowWithoutEscapes(), process)
    }

  /**
   * Runs the command on [paths] like [execWithPaths]; with [deletionFallback], a run that fails
   * because some paths are gone from the worktree is repeated path by path, skipping the missing ones.
   */
  suspend fun execWithPaths(workingDirectory: FileAddress,
                            command: String,
                            options: List<String>,
                            paths: List<ProtocolPath>,
                            cancellationToken: GitCancellationToken = GitCancellationToken(),
                            deletionFallback: Boolean): GitOutput {
    // Trace: paths [a, b] with a deleted. The joint run fails, and a alone fails with `did not
    // match any file` and becomes last. b then succeeds and replaces it, so b's output is
    // returned.
    val output = execWithPaths(workingDirectory, command, options, paths, cancellationToken)
    // A run that already succeeded, or a single path, leaves nothing to retry.
    if (!deletionFallback || output.exitStatus.isSuccess || paths.size < 2) return output
    var last = output
    for (path in paths) {
      val single = execWithPaths(workingDirectory, command, options, listOf(path), cancellationToken)
      // Any failure other than an unmatched pathspec ends the loop at once and is returned as is.
      if (!single.exitStatus.isSuccess && !single.stderr.contains("did not match any file")) return single
      // last ends as the latest successful single run; a failure only fills it before any single
      // run is recorded, so if every path is missing the first path's failure is returned.
      if (single.exitStatus.isSuccess || last === output) last = single
    }
    return last
  }

  /**
   * Runs git like the other [execRaw], handing [postproc] the process with its streams and a control
   * channel; [cancellationToken] stops git, [environmentExtensions] are added to its environment.
   */
  suspend fun <T> execRaw(command: String,
                          arguments: List<String>,
                          workingDirectory: FileAddress?,
                          config: Map<String, String> = mapOf(),
                          cancellationToken: GitCancellationToken = GitCancellationToken(),
                          environmentExtensions: Map<String, String> = emptyMap(),
                          pty: Pty? = null,
                          postproc: suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, Process) -> T): T =
    withControl(cancellationToken) { control ->
      execRaw(command, arguments, workingDirectory, config, control, environmentExtensions, pty) { stdin, stdout, stderr, spawned ->
        postproc(stdin, stdout, stderr, Process(spawned.pid, spawned.exitStatus, stdin, stdout, stderr, control))
      }
    }

  /** Turns the token's request into a Terminate or Kill command on the control channel of the run. */
  private suspend fun <T> withControl(cancellationToken: GitCancellationToken, body: suspend (Channel<ProcessCommand>) -> T): T =
    coroutineScope {
      // Unlimited capacity keeps the forwarder's send from suspending even when nobody reads
      // control commands.
      val control = Channel<ProcessCommand>(Channel.UNLIMITED)
      val forwarder = launch {
        when (cancellationToken.signal.await()) {
          GitCancellationToken.CancellationIntent.TERMINATE -> control.send(ProcessCommand.Terminate)
          GitCancellationToken.CancellationIntent.KILL -> control.send(ProcessCommand.Kill)
        }
      }
      try {
        body(control)
      }
      finally {
        // coroutineScope waits for its children, so without this cancel a token that never fires
        // would keep the call from returning after body ends.
        forwarder.cancel()
      }
    }

  companion object {
    /**
     * Shared logger, also used by the top-level withGit and discoverGit functions.
     */
    val logger: KLogger = KLoggers.logger(GitBinary::class)
  }
}

/**
 * Gathers stdout and stderr lines into a GitOutput, passing each line to [collector] as it
 * arrives.
 */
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
    // The streams are read in two launches, so [collector] can be called from both with stdout and
    // stderr lines interleaved.
    launch {
      stdout.collect { line ->
        stdoutLines.add(line)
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
  val exitCode = call.exitCode.await()

  // Lines are rejoined with \n; e.g. stdout lines [a, b] become `a\nb`.
  return GitOutput(
    command,
    exitCode,
    stdoutLines.joinToString("\n"),
    stderrLines.joinToString("\n"),
  )
}

/**
 * Overload for raw channels, which are split into line flows first.
 */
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

/**
 * Only the process id and exit status of the Process are used, rebuilt as a SpawnedProcess.
 */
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

/**
 * Overload for Process with raw channels: converts to line flows, then to the SpawnedProcess form.
 */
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

/**
 * consumeAsFlow allows a single collection and consumes the channel, so the returned flow must be
 * collected only once.
 */
internal fun ReceiveChannel<Blob>.toLinesFlowWithoutEscapes(): Flow<String> =
  consumeAsFlow().lines().map { it }

/**
 * Resolves the host owning [location] through waitForNotNull around Host.lookup, then runs [block]
 * with that host's git.
 */
suspend fun <T> withGit(
  location: FileAddress,
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T? {
  val host: Host = waitForNotNull { Host.lookup(location.hostId) }
  return host.withGit(actionName, block)
}

suspend fun <T> Host.withGit(
  actionName: String? = null,
  block: suspend (GitBinary) -> T,
): T? {
  // A failure is logged at error level with [actionName] and becomes null; a success yields the
  // block's value.
  return when (val res = withGit(this, block)) {
    is RpcResult.Success -> res.value
    is RpcResult.Failure -> {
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
    // A null from discoverGit falls through the elvis to the `git executable not found` failure;
    // exceptions other than the three caught types propagate.
    discoverGit(host)?.let { git ->
      try {
        RpcResult.success(block(git))
      }
      catch (e: GitExecutionException) {
        // The message is chosen from the IOError kind by text().
        RpcResult.failure(e.text())
      }
      catch (e: GitRetriableCommandException) {
        // An exception without a message yields an empty failure string.
        RpcResult.failure(e.message ?: "")
      }
      catch (e: GitCommandException) {
        RpcResult.failure(e.message ?: "")
      }
    } ?: RpcResult.failure("git executable not found")
  }
}

/**
 * Returns a GitBinary for the detected path, or null after a warning when detection finds none.
 */
private suspend fun discoverGit(host: Host): GitBinary? {
  val path = detectGitExecutable(host)
  if (path == null) {
    if (GitBinary.logger.isWarnEnabled) {
      GitBinary.logger.warn("Failed to detect git executable for git binary")
    }
    return null
  }
  return GitBinary(host, path)
}

/**
 * A missing file or denied permission gets fixed wording; any other error uses the exception
 * message or an empty string.
 */
private fun GitExecutionException.text(): String =
  when (error) {
    is IOError.FileNotFound -> "Git executable not found"
    is IOError.PermissionDenied -> "Not enough permissions to run git"
    else -> message ?: ""
  }
