/*
 * Runs an external command on the host of a FleetMacosSystem and turns every outcome into a
 * ProcessResult instead of letting timeouts or errors escape. executeBody wraps the arguments in a
 * CommandExecution and calls execute inside the caller's scope. execute starts the process in the
 * system root with the current environment merged with the overrides, limits it to 60 seconds,
 * maps each failure kind to a result, and logs any nonzero code as an error.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.exec.processOutput
import fleet.api.exitCode
import fleet.mercury.workspace.kdoctor.FleetMacosSystem.Companion.klogger
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import org.jetbrains.kotlin.doctor.entity.ProcessResult

private class CommandExecution(private val command: String, private val args: Array<out String>, private val system: FleetMacosSystem) {

  suspend fun CoroutineScope.execute(): ProcessResult {
    // Built only when a log line needs it; spaces inside each part are escaped, so command ls with
    // argument my dir logs as ls my\ dir.
    val cmd by lazy(LazyThreadSafetyMode.NONE) {
      listOf(command, *args).joinToString(" ") {
        it.replace(" ", "\\ ")
      }
    }

    klogger.info { "Execute '$cmd'" }
    val result = try {
      withTimeout(60.seconds) {
        val output = processOutput(system.host.exec, command, *args) {
          workingDirectory = system.root.path
          val current = environment
          mergedWith(current, system.envOverride)
        }
        // A process that reports no exit code is mapped to ProcessResult.error.
        output.exitStatus.exitCode
          ?.let { code -> ProcessResult(code, output.stdoutString(), output.stderrString()) }
        ?: ProcessResult.error
      }
    } catch (e: TimeoutCancellationException) {
      klogger.warn { "Timeout while running $cmd due to ${e.localizedMessage}" }
      ProcessResult(124, null, "<Timeout>")
    }
    catch (e: CancellationException) {
      // If the calling coroutine itself was cancelled, ensureActive rethrows here; only a
      // cancellation that leaves this scope active becomes a 124 result.
      coroutineContext.ensureActive()
      klogger.warn { "Cancellation during the execution of $cmd due to ${e.localizedMessage}" }
      ProcessResult(124, null, "<Cancelled>")
    }
    catch (e: IOException) {
      ProcessResult.error
    }
    catch (e: Throwable) {
      ProcessResult(124, null, e.localizedMessage)
    }
    if (result.code != 0) {
      klogger.error { "Error code '$cmd' = ${result.code}" }
    }
    return result
  }
}

/** Runs [command] with [args] on the host of [system], with a 60 second limit. */
internal suspend fun CoroutineScope.executeBody(command: String, args: Array<out String>, system: FleetMacosSystem): ProcessResult =
  with(CommandExecution(command, args, system)) { execute() }
