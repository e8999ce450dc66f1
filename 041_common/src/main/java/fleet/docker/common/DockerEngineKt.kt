/*
 * Extension helpers for running the docker command line through an ExecService and for reading
 * engine and container state. The executor starts the docker binary with arguments built by
 * dockerProcessArgs and runs the caller's block on the resulting process. If starting docker
 * throws an IOException, it builds an already finished process instead, so the caller still
 * receives a process to work with. dockerExe picks the executable path from a per-host setting.
 */
package fleet.docker.common

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.ExitStatus
import fleet.api.HostId
import fleet.api.Os
import fleet.api.Pty
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.api.isWindows
import fleet.common.ExecService
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.servingHostId
import fleet.rpc.core.Blob

import java.io.IOException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.coroutineScope

val ExecService.dockerExecutor get() = object : DockerProcessExecutor {
  override suspend fun <T> process(
    args: Array<String>,
    pty: Pty?,
    cc: suspend CoroutineScope.(DockerProcess) -> T,
  ): T {
    // started becomes true only once process() has returned a resource, so an IOException thrown
    // later inside cc is rethrown rather than replaced by a fake process.
    var started = false
    return try {
      val dockerProcessResource = this@dockerExecutor.process(dockerExe(), arrayOf(), dockerProcessArgs(args, pty))
      dockerProcessResource.use { started = true; dockerProcessBody(cc) }
    }
    catch (e: IOException) {
      if (started) throw e
      // docker could not be started: hand the caller a finished process that reports the error with exit code 127
      val stdin = Channel<Blob>()
      val stdout = Channel<Blob>()
      // Only stderr has a buffer of one, so the error message can be queued with trySend before
      // any reader exists.
      val stderr = Channel<Blob>(1)
      val control = Channel<Blob>()

      stderr.trySend(Blob("Error: ${e.message}".encodeToByteArray())).onFailure {
        error("Send to an empty buffered channel has failed")
      }
      // Closing the channels lets readers drain the single error message and then reach end of
      // stream.
      stderr.close()
      stdout.close()
      stdin.close()

      val process = Process(pid = -1,
                            exitStatus = CompletableDeferred(ExitStatus.ExitCode(127)),
                            stdin = stdin,
                            stdout = stdout,
                            stderr = stderr,
                            control = control)

      // cc still runs, here against the substituted process, which reports exit code 127 instead
      // of throwing.
      coroutineScope(dockerProcessScope(cc, process))
    }
  }
}

val DockerEngine.dockerExecutor get() = execService.dockerExecutor

/**
 * The !! fails when no DockerEngine lists this container among its containers.
 */
val DockerContainer.engine: DockerEngine get() = entityOnNonUniqueAttribute(DockerEngine.ContainersAttr, this)!!

val DockerContainer.isRunning: Boolean
  get() = when (status) {
    DockerContainerStatus.UP, DockerContainerStatus.UP_UNHEALTHY -> true
    else -> false
  }

val Os.dockerComposeExe get() = if (isWindows) "docker-compose.exe" else "docker-compose"

fun <T : HostServiceEntity<*>> T.dockerExe(): String = dockerExe(servingHostId, os)

fun dockerExe(hostId: HostId, hostOs: Os): String {
  // A blank setting falls back to the key's default. On Windows, .exe is appended unless already
  // present, so docker becomes docker.exe.
  var monitorsPath = querySettingKeyOnHost(hostId, DockerSettingsKeys.dockerExecutable).ifBlank {
    DockerSettingsKeys.dockerExecutable.defaultValue
  }
  if (hostOs.isWindows && !monitorsPath.endsWith(".exe")) {
    monitorsPath = "$monitorsPath.exe"
  }
  return monitorsPath
}
