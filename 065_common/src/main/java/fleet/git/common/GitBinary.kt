/*
 * Runs the git executable on a given Host and returns what a caller-supplied postproc makes of the
 * process streams. Every public entry point ends up in execRaw. execRaw puts git's global options
 * before the subcommand, launches the process through host.exec, and hands stdin, stdout, stderr
 * and the Process to postproc. It then times the run and logs it. The exec overloads turn raw blob
 * channels into line flows. execWithPaths and execWithStdin feed extra input to the command.
 */
package fleet.git.common

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.api.getExitCode
import fleet.api.getSeparator
import fleet.common.log
import fleet.common.topology.Host
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.io.IOException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlin.time.TimeSource

class GitBinary(
  val host: Host,
  val gitPath: ProtocolPath,
) {

  /**
   * Derived from the remote host's OS, not the OS of the JVM running this code.
   */
  val separator: Char = getSeparator(host.os)

  companion object {
    val logger: KLogger = KLoggers.logger(GitBinary::class)
  }

  /**
   * Succeeds only when the exit code is 0 and the regex matches; for example, stdout "git version
   * 2.39.1" yields "2.39.1". A zero exit without a match and a non-zero exit produce different
   * failure messages.
   */
  suspend fun version(): Result<String> {
    val output = exec("version", emptyList(), null)
    val match = versionRegex.find(output.stdout)
    return if (output.exitStatus.getExitCode() == 0 && match != null && match.groupValues.size >= 2) {
      Result.success(match.groupValues[1])
    }
    else {
      if (output.exitStatus.getExitCode() == 0) {
        Result.failure(Exception("failed to parse git version from ${output.stdout}"))
      }
      else {
        Result.failure(Exception("`git version` failed with code ${output.exitStatus.getExitCode()}: ${output.combinedOutput()}"))
      }
    }
  }

  /**
   * Group 1 captures the dotted version that follows "git version ", ending in a digit.
   */
  private val versionRegex = Regex("git version ((\\d+.)*\\d+)")

  suspend fun execWithPaths(
    worktree: FileAddress,
    command: String,
    arguments: List<String>,
    paths: List<ProtocolPath>,
    cancellationToken: GitCancellationToken,
    useStdin: Boolean = true,
  ): GitOutput {
    // With stdin, the paths are written one per line and read by git through `--pathspec-from-file
    // -`, so they stay off the command line. Otherwise they follow "--", so git treats them as
    // paths rather than revisions.
    return if (useStdin) {
      execWithStdin(
        worktree,
        command,
        arguments + listOf("--pathspec-from-file", "-"),
        paths.joinToString(separator = "\n", transform = GitBinaryExecWithPathsClosure2),
        cancellationToken
      )
    }
    else {
      exec(command, (arguments + "--") + paths.map { it.joinToString() }, worktree, cancellationToken)
    }
  }

  suspend fun execWithStdin(
    worktree: FileAddress,
    command: String,
    arguments: List<String>,
    message: String,
    cancellationToken: GitCancellationToken,
    config: Map<String, String> = emptyMap(),
  ): GitOutput {
    // The worktree becomes the -C directory, and the extra config entries become -c options in
    // execRaw.
    return execRaw(
      command,
      arguments,
      worktree,
      config,
      cancellationToken,
      postproc = GitBinaryExecWithStdinClosure2(message, command)
    )
  }

  /**
   * Wraps execRaw, converting its stdout and stderr blob channels into line flows via
   * toLinesFlowWithoutEscapes; the stdin channel is passed through untouched.
   */
  internal suspend fun <T> exec(
    command: String,
    /**
     * If path is a part of the command, use [Path.joinToString], otherwise [Path.toString]
     */
    arguments: List<String>,
    workingDirectory: FileAddress?,
    config: Map<String, String> = emptyMap(),
    cancellationToken: GitCancellationToken = GitCancellationToken(),
    pty: Pty? = null,
    postproc: suspend (SendChannel<Blob>, Flow<String>, Flow<String>, Process) -> T,
  ): T {
    return execRaw(command, arguments, workingDirectory, config, cancellationToken, emptyMap(), pty) { stdin, stdout, stderr, call ->
      postproc(stdin, stdout.toLinesFlowWithoutEscapes(), stderr.toLinesFlowWithoutEscapes(), call)
    }
  }

  suspend fun exec(
    command: String,
    /**
     * If path is a part of the command, use [Path.joinToString], otherwise [Path.toString]
     */
    arguments: List<String>,
    worktree: FileAddress?,
    cancellationToken: GitCancellationToken = GitCancellationToken(),
  ): GitOutput {
    // The default cancellation token is a fresh instance per call, so it is not shared with other
    // commands.
    return execRaw(command, arguments, worktree, cancellationToken = cancellationToken, postproc = GitBinaryExecClosure4(command))
  }

  suspend fun <T> exec(
    command: String,
    /**
     * If path is a part of the command, use [Path.joinToString], otherwise [Path.toString]
     */
    arguments: List<String>,
    workingDirectory: FileAddress?,
    config: Map<String, String> = emptyMap(),
    cancellationToken: GitCancellationToken = GitCancellationToken(),
    pty: Pty? = null,
    postproc: suspend (Flow<String>, Flow<String>, Process) -> T,
  ): T {
    // Adapts a postproc that ignores stdin to the internal overload, which passes stdin as well.
    return exec(command, arguments, workingDirectory, config, cancellationToken, pty, GitBinaryExecClosure6(postproc))
  }

  suspend fun <T> execRaw(
    command: String,
    /**
     * If path is a part of the command, use [Path.joinToString], otherwise [Path.toString]
     */
    arguments: List<String>,
    workingDirectory: FileAddress?,
    config: Map<String, String> = emptyMap(),
    cancellationToken: GitCancellationToken = GitCancellationToken(),
    env: Map<String, String> = emptyMap(),
    pty: Pty? = null,
    postproc: suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, Process) -> T,
  ): T {
    // Keep git's messages untranslated: an empty LANGUAGE and an English UTF-8 LC_ALL.
    val defaultEnv = mutableMapOf(
      "LANGUAGE" to "",
      "LC_ALL" to "en_US.UTF-8",
    )
    // Global options must precede the subcommand. For example, worktree /repo, config
    // {core.quotepath: false}, command "status" and args ["--porcelain"] give: -C /repo --no-pager
    // -c color.ui=false -c core.quotepath=false status --porcelain.
    val args = buildList {
      if (workingDirectory != null) {
        add("-C")
        add(workingDirectory.path.joinToString())
      }
      add("--no-pager")
      add("-c")
      add("color.ui=false")
      config.forEach { (k, v) ->
        add("-c")
        add("$k=$v")
      }
      add(command)
      addAll(arguments)
    }

    // The message lambda is passed to the logger rather than built eagerly.
    logger.debug { "Execute `${listOf(gitPath.joinToString()).plus(args).joinToString(separator = " ")}`" }

    val start = TimeSource.Monotonic.markNow()
    // The closures receive the default and caller environments, the argument list, the pty, the
    // cancellation token and postproc.
    return try {
      process(
        host.exec,
        gitPath.joinToString(),
        emptyArray(),
        GitBinaryExecRawClosure3(defaultEnv, env, args, pty)
      ).use(GitBinaryExecRawClosure4(cancellationToken, postproc))
    }
    catch (e: IOException) {
      // Only IOException is wrapped in GitExecutionException; any other exception propagates as
      // thrown.
      logger.warn { "Failed to execute `$gitPath $command`: ${e.message}" }
      throw GitExecutionException(e)
    }
    finally {
      // Runs on success and on failure alike, so every attempt is recorded in whole milliseconds
      // under the command name.
      val duration = start.elapsedNow()
      log(GitReports.commandExecTimeMs, command, duration.inWholeMilliseconds)
      logger.debug { "Executed `git $command` in $duration" }
    }
  }
}
