/*
 * These extensions link docker entities to their host and run the docker command line there.
 * Host.dockerExecutor resolves the executable through dockerExe, strips quotes from the arguments,
 * and hands the started process to the caller's block as a DockerProcess. If launching fails with
 * an IOException, the block instead gets a synthetic process with exit code 127 and the error
 * message on stderr, so a failed launch looks like an ordinary failed command.
 * DockerEngine.dockerExecutor reaches this executor through runningOnHost.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.ExitStatus
import fleet.api.Os
import fleet.api.ProcessCommand
import fleet.api.Pty
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.api.isWindows
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Host
import fleet.rpc.core.Blob

import java.io.IOException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.coroutineScope

/**
 * Throws if Host.lookup returns null for the stored host id.
 */
val DockerEngine.runningOnHost: Host
  get() = requireNotNull(Host.lookup(runningOnHostId))

val Host.dockerExecutor: DockerProcessExecutor
  get() = object : DockerProcessExecutor {
    override suspend fun <T> process(args: Array<String>, pty: Pty?, cc: suspend CoroutineScope.(DockerProcess) -> T): T {
      // Separates a launch failure from an IOException thrown later inside the block, which is
      // rethrown unchanged.
      var started = false
      return try {
        // Strips one pair of surrounding double quotes, then one pair of single quotes, from each
        // argument, so "\"-a\"" becomes -a.
        process(exec, dockerExe()) { this.args = args.map { it.removeSurrounding("\"").removeSurrounding("'") }; this.pty = pty }.use { process ->
          started = true
          cc(DockerProcess(process))
        }
      }
      catch (e: IOException) {
        if (started) throw e
        // create error process, that returns 127
        val stdin = kotlinx.coroutines.channels.Channel<Blob>(Channel.RENDEZVOUS)
        val stdout = kotlinx.coroutines.channels.Channel<Blob>(Channel.RENDEZVOUS)
        val control = kotlinx.coroutines.channels.Channel<ProcessCommand>(Channel.RENDEZVOUS)
        // A capacity of 1 lets the single message be sent with no receiver waiting, and closing
        // the channel marks the end after it.
        val stderr = kotlinx.coroutines.channels.Channel<Blob>(1).also {
          it.trySend(Blob(("Error: ${e.message}").toByteArray())).onFailure { error("Send to an empty buffered channel has failed") }
          it.close()
        }
        stdout.close()
        stdin.close()
        // Already completed, so awaiting the exit status returns 127 at once.
        val deferred = CompletableDeferred<ExitStatus>(ExitStatus.ExitCode(127))
        val errorProcess = Process(-1, deferred, stdin, stdout, stderr, control)
        // Supplies the CoroutineScope receiver that the block requires.
        coroutineScope {
          cc(DockerProcess(errorProcess))
        }
      }
    }
  }

val DockerEngine.dockerExecutor : DockerProcessExecutor get() = runningOnHost.dockerExecutor

val DockerContainer.engine: DockerEngine
  get() = DockerEngine.containersAttr.entityOnNonUniqueAttribute(this)!!

val DockerContainer.isRunning: Boolean
  get() = when (status) {
    DockerContainerStatus.UP, DockerContainerStatus.UP_UNHEALTHY -> true
    else -> false
  }

val Os.dockerComposeExe: String
  get() = if (isWindows) "docker-compose.exe" else "docker-compose"


/**
 * A blank setting falls back to the default, and on Windows ".exe" is appended when missing, so
 * "docker" becomes "docker.exe".
 */
fun Host.dockerExe(): String =
  querySettingKeyOnHost(hostId, DockerSettingsKeys.dockerExecutable).ifBlank { DockerSettingsKeys.dockerExecutable.defaultValue }.let { exe ->
    if (os.isWindows && !exe.endsWith(".exe")) "$exe.exe" else exe
  }
