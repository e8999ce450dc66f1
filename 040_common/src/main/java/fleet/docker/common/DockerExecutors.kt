package fleet.docker.common

import fleet.api.ExecApi
import fleet.api.Os
import fleet.api.Pty
import fleet.api.exec.process
import fleet.common.topology.Host
import kotlinx.coroutines.CoroutineScope

// The executor and host of an engine under the names the plugin's callers use.

@JvmName("dockerExecutorOfHost")
fun getDockerExecutor(host: Host): DockerProcessExecutor = host.dockerExecutor

@JvmName("dockerExecutorOfHostReceiver")
fun Host.getDockerExecutor(): DockerProcessExecutor = dockerExecutor

/** Runs the default docker executable through [exec]; a start that fails throws its IOException. */
@JvmName("dockerExecutorOfExec")
fun getDockerExecutor(exec: ExecApi): DockerProcessExecutor = object : DockerProcessExecutor {
  override suspend fun <T> process(args: Array<String>, pty: Pty?, cc: suspend CoroutineScope.(DockerProcess) -> T): T =
    process(exec, DockerSettingsKeys.dockerExecutable.defaultValue) { this.args = args.toList(); this.pty = pty }.use { process ->
      cc(DockerProcess(process))
    }
}

@JvmName("dockerExecutorOfExecReceiver")
fun ExecApi.getDockerExecutor(): DockerProcessExecutor = getDockerExecutor(this)

@JvmName("dockerExecutorOfEngine")
fun DockerEngine.getDockerExecutor(): DockerProcessExecutor = dockerExecutor

@JvmName("runningOnHostOf")
fun DockerEngine.getRunningOnHost(): Host = runningOnHost

@JvmName("dockerComposeExeOf")
fun getDockerComposeExe(os: Os): String = os.dockerComposeExe
