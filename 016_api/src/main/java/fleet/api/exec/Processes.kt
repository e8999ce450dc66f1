package fleet.api.exec

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.Pty
import fleet.api.RpcResult
import fleet.api.ioException
import fleet.rpc.core.Blob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/** What a process is started with, besides its executable. */
class ProcessBuilder(var args: List<String> = emptyList()) {
  var workingDirectory: ProtocolPath? = null
  var environment: EnvironmentOpts = EnvironmentOpts.Merge()
  var pty: Pty? = null

  fun workingDirectory(directory: ProtocolPath?) {
    workingDirectory = directory
  }

  /** Adds [variables] to the environment the process gets. */
  fun env(variables: Map<String, String>) {
    environment = EnvironmentOpts.Merge(environment.environment + variables)
  }

  /** Sets the environment to [base] with [variables] added over it. */
  fun mergedWith(base: EnvironmentOpts, variables: Map<String, String>) {
    environment = when (base) {
      is EnvironmentOpts.Merge -> EnvironmentOpts.Merge(base.environment + variables)
      is EnvironmentOpts.Replace -> EnvironmentOpts.Replace(base.environment + variables)
    }
  }
}

/** The whole output of a process that ended, and how it ended. */
class ProcessOutput(val exitStatus: ExitStatus, val stdout: ByteArray, val stderr: ByteArray) {
  fun stdoutString(charset: Charset = Charsets.UTF_8): String = String(stdout, charset)
  fun stderrString(charset: Charset = Charsets.UTF_8): String = String(stderr, charset)
  override fun toString(): String = "ProcessOutput($exitStatus, stdout=${stdoutString()}, stderr=${stderrString()})"
}

/** Starts [executable] through [exec]; a start that fails throws the [java.io.IOException] of its error. */
suspend fun process(exec: ExecApi, executable: String, builder: ProcessBuilder.() -> Unit = {}): Process {
  val settings = ProcessBuilder().apply(builder)
  val stdin = Channel<Blob>(Channel.UNLIMITED)
  val control = Channel<ProcessCommand>(Channel.UNLIMITED)
  val stdout = Channel<Blob>(Channel.UNLIMITED)
  val stderr = Channel<Blob>(Channel.UNLIMITED)
  val spawned = exec.exec(executable, settings.args, settings.workingDirectory?.joinToString(), settings.environment,
                          stdin, control, stdout, stderr, settings.pty)
  return when (spawned) {
    is RpcResult.Success -> Process(spawned.value.pid, spawned.value.exitCode, stdin, stdout, stderr, control)
    is RpcResult.Failure -> throw spawned.error.ioException()
  }
}

@JvmName("processOf")
suspend fun ExecApi.process(executable: String, vararg args: String, builder: ProcessBuilder.() -> Unit = {}): Process =
  process(this, executable) { this.args = args.toList(); builder() }

/** Starts [cmd] with [args] (which [builder] may still change) through this api. */
@JvmName("processOfArray")
suspend fun ExecApi.process(cmd: String, args: Array<String>, builder: ProcessBuilder.() -> Unit = {}): Process =
  process(this, cmd) { this.args = args.toList(); builder() }

/** Runs [executable] with no input to its end and gives back its output and exit status. */
suspend fun processOutput(exec: ExecApi, executable: String, vararg args: String, builder: ProcessBuilder.() -> Unit = {}): ProcessOutput =
  process(exec, executable) { this.args = args.toList(); builder() }.use { it.stdin.close(); it.waitOutput() }

@JvmName("processOutputOf")
suspend fun ExecApi.processOutput(executable: String, vararg args: String, builder: ProcessBuilder.() -> Unit = {}): ProcessOutput =
  processOutput(this, executable, *args, builder = builder)

@JvmName("processOutputOfArray")
suspend fun ExecApi.processOutput(executable: String, args: Array<String>, builder: ProcessBuilder.() -> Unit = {}): ProcessOutput =
  processOutput(this, executable, *args, builder = builder)

/** Reads both output streams to their end, then waits for the exit status; the input stays open (an auth flow answers prompts on it). */
suspend fun Process.waitOutput(): ProcessOutput = coroutineScope {
  val out = async { readAll(stdout) }
  val err = async { readAll(stderr) }
  ProcessOutput(exitStatus.await(), out.await(), err.await())
}

private suspend fun readAll(channel: ReceiveChannel<Blob>): ByteArray {
  val bytes = ByteArrayOutputStream()
  for (blob in channel) bytes.write(blob.bytes)
  return bytes.toByteArray()
}
