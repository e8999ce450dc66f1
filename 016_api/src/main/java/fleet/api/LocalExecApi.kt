package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path

/**
 * Runs processes on this machine with [java.lang.ProcessBuilder]. A [Pty] is a pseudo-terminal that util-linux's `script`
 * makes, as for the terminal service: it shows the process's output and errors, echoes what is typed, gives Enter as a
 * line's end and Ctrl+C as an interrupt to the process, which starts with the default handling of signals.
 * The blocking reads and writes of its streams run on Dispatchers.IO, whatever the dispatcher of [scope].
 */
class LocalExecApi(private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) : ExecApi {
  override suspend fun exec(
    executable: String,
    arguments: List<String>,
    workingDirectoryPath: String?,
    environment: EnvironmentOpts,
    stdin: ReceiveChannel<Blob>,
    control: ReceiveChannel<ProcessCommand>,
    stdout: SendChannel<Blob>,
    stderr: SendChannel<Blob>,
    pty: Pty?,
  ): RpcResult<SpawnedProcess, IOError> {
    val commandLine = listOf(executable) + arguments
    val builder = ProcessBuilder(commandLine)
    workingDirectoryPath?.let { builder.directory(File(it)) }
    val env = builder.environment()
    if (environment is EnvironmentOpts.Replace) env.clear()
    env.putAll(environment.environment)
    if (pty != null) {
      builder.redirectErrorStream(true)
      env.putIfAbsent("TERM", "xterm-256color")
      env["COLUMNS"] = pty.width.toString()
      env["LINES"] = pty.height.toString()
      // The locale goes to the process through env, not through the shell that script runs, which would write its
      // warning of a locale the machine lacks (git's LC_ALL=en_US.UTF-8) into the output.
      val locale = env.filterKeys { it == "LANG" || it.startsWith("LC_") }
      env.keys.removeAll(locale.keys)
      builder.command("script", "-qfec", "stty cols ${pty.width} rows ${pty.height} 2>/dev/null; exec env --default-signal " +
        (locale.map { (name, value) -> "$name=$value" } + commandLine).joinToString(" ") { "'" + it.replace("'", "'\\''") + "'" }, "/dev/null")
    }
    val process = try {
      builder.start()
    }
    catch (e: IOException) {
      stdout.close()
      stderr.close()
      val message = e.message ?: "Cannot run $executable"
      val error = if (workingDirectoryPath != null && !File(workingDirectoryPath).isDirectory) IOError.NotDirectory(message)
      else IOError.FileNotFound(message)
      return RpcResult.Failure(error)
    }
    val exitStatus = CompletableDeferred<ExitStatus>()
    scope.launch { pump(process.inputStream, stdout) }
    scope.launch { if (pty == null) pump(process.errorStream, stderr) else stderr.close() }
    val feeder = scope.launch {
      try {
        process.outputStream.use { out ->
          for (blob in stdin) {
            runInterruptible(Dispatchers.IO) { out.write(blob.bytes); out.flush() }
          }
        }
      }
      catch (_: IOException) {
        // the process ended or closed its input before all of it was written: it ends alone, as its exit status tells
      }
    }
    val controller = scope.launch {
      for (command in control) {
        when (command) {
          ProcessCommand.Terminate -> process.destroy()
          ProcessCommand.Kill -> process.destroyForcibly()
        }
      }
    }
    // The status comes when the process ends, whether or not its output was read yet; the output
    // channels close once all of it was sent. A process still running when [scope] ends (the daemon that serves it shuts
    // down) is terminated with it, as a terminal's programs end with the terminal.
    scope.launch {
      val code = try {
        runInterruptible(Dispatchers.IO) { process.waitFor() }
      }
      catch (e: CancellationException) {
        process.destroy()
        throw e
      }
      feeder.cancel()
      controller.cancel()
      exitStatus.complete(ExitStatus.ExitCode(code))
    }
    return RpcResult.Success(SpawnedProcess(process.pid().toInt(), exitStatus))
  }

  /** Sends what [input] gives to [output]. */
  private suspend fun pump(input: InputStream, output: SendChannel<Blob>) {
    try {
      val buffer = ByteArray(8192)
      while (true) {
        val n = runInterruptible(Dispatchers.IO) { input.read(buffer) }
        if (n < 0) break
        output.send(Blob(buffer.copyOf(n)))
      }
    }
    catch (_: IOException) {
    }
    finally {
      output.close()
    }
  }

  override suspend fun getEnvironmentInternal(): OsAwareEnvironment = OsAwareEnvironment(Os.local(), System.getenv())

  override suspend fun getPlatform(): Platform = Platform.local()

  override suspend fun getProcessInfo(pid: Int): RemoteProcess? =
    ProcessHandle.of(pid.toLong()).map { describe(it, withChildren = true) }.orElse(null)

  override suspend fun getProcessList(): List<RemoteProcess> =
    ProcessHandle.allProcesses().map { describe(it, withChildren = false) }.toList()

  private fun describe(handle: ProcessHandle, withChildren: Boolean): RemoteProcess {
    val info = handle.info()
    val exe = info.command().orElse(null)
    return RemoteProcess(
      // A process whose executable cannot be read (another user's, a kernel thread) goes by the name the system gives it
      // (/proc/PID/comm), not by its pid, which a row of processes shows beside the name.
      name = exe?.substringAfterLast(File.separatorChar)
             ?: runCatching { File("/proc/${handle.pid()}/comm").readText().trim() }.getOrDefault(""),
      cmd = listOfNotNull(exe) + info.arguments().map { it.toList() }.orElse(emptyList()),
      exe = exe,
      pid = handle.pid().toInt(),
      parent = handle.parent().map { it.pid().toInt() }.orElse(null),
      status = if (handle.isAlive) ProcessStatus.Run else ProcessStatus.Dead,
      children = if (withChildren) handle.children().map { describe(it, withChildren = true) }.toList() else null,
      environ = emptyList(),
      cwd = null,
    )
  }

  override suspend fun which(name: String): ProtocolPath? {
    val os = Os.local()
    val suffixes = if (os.isWindows) listOf("", ".exe", ".cmd", ".bat") else listOf("")
    val dirs = System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }
    for (dir in dirs) {
      for (suffix in suffixes) {
        val candidate: Path = try {
          Path.of(dir, name + suffix)
        }
        catch (_: Exception) {
          continue
        }
        if (Files.isRegularFile(candidate) && Files.isExecutable(candidate)) {
          return ProtocolPath.ofOrNull(candidate.toAbsolutePath().toString(), os)
        }
      }
    }
    return null
  }
}
