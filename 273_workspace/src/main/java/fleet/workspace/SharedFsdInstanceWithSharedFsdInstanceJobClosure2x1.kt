/*
 * Starts the fsdaemon process with a generated command line and a patched environment, then
 * forwards each command received on the channel to its stdin until the channel closes. A separate
 * job launched on the process runs while commands are written. After the writing loop, the
 * daemon's descendants are recorded, the output job is cancelled, and a final process step runs.
 * Finally the daemon, the recorded children and any current children are all forcibly destroyed.
 */
package fleet.workspace

import java.nio.file.Path
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

internal class SharedFsdInstanceWithSharedFsdInstanceJobClosure2x1(
  private val fsdPath: Path,
  private val logsPath: Path,
  private val cachesPath: Path,
  private val configsPath: Path,
  private val ignores: List<Path>,
  private val envPatch: Map<String, String>,
  private val receive: ReceiveChannel<SharedFsdInstance.FsdCommand>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Each ignored path adds a pair of arguments, so two ignores add four: "--ignore", p1,
    // "--ignore", p2.
    val fsdCommand = listOf(
      fsdPath.toString(),
      "--read-workspaces-from-stdin",
      "--logs-path", logsPath.toString(),
      "--caches-path", cachesPath.toString(),
      "--configs-path", configsPath.toString()
    ) + ignores.flatMap { path ->
      listOf("--ignore", path.toString())
    }

    if (log.isInfoEnabled) {
      log.info("Starting fsdaemon with $fsdCommand")
    }

    val builder = ProcessBuilder()
    val env = builder.environment()
    // Patched keys override inherited variables; all other parent variables stay.
    for ((k, v) in envPatch) {
      env[k] = v
    }
    builder.command(fsdCommand)
    val process = builder.start()
    val pid = process.pid()
    if (log.isInfoEnabled) {
      log.info("Started FSD with pid $pid")
    }
    val descendantProcesses = mutableListOf<ProcessHandle>()
    try {
      // The job lives in GlobalScope, so it is not tied to the caller's scope and must be
      // cancelled explicitly below.
      val outputJob = GlobalScope.launch(block = SharedFsdInstanceWithSharedFsdInstanceJobClosure2x1x2(process))
      try {
        // Leaving `use` closes the writer and with it the daemon's stdin.
        process.outputStream.writer().use { stdin ->
          receive.consumeEach { cmd ->
            if (log.isInfoEnabled) {
              log.info("Writing command $cmd")
            }
            // The blocking write runs on the IO dispatcher and can be interrupted if this
            // coroutine is cancelled.
            runInterruptible(Dispatchers.IO, SharedFsdInstanceWithSharedFsdInstanceJobClosure2x1x3x1x1x2(stdin, cmd))
          }
          // Remember the children while the daemon is still alive so they can be killed afterwards
          descendantProcesses.addAll(process.toHandle().descendants().collect(Collectors.toList()))
        }
      } finally {
        outputJob.cancel()
        // This runs even when writing failed, after the output job has been cancelled.
        runInterruptible(Dispatchers.IO, SharedFsdInstanceWithSharedFsdInstanceJobClosure2x1x3x2(process, pid))
      }
    } finally {
      (process.toHandle().descendants().collect(Collectors.toList()) + descendantProcesses + process.toHandle()).forEach {
        it.destroyForcibly()
      }
    }
  }
}
