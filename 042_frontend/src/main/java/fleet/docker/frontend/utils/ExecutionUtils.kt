/*
 * Supports the Docker frontend plugin. It starts sagas in the plugin's scope, copies a directory
 * to an SSH host with rsync, and chains or logs RpcResult values that carry a DockerError. It
 * opens a Docker client either through a local ssh process or through an exec service, and starts
 * docker commands as run tasks. runDockerProcess records a CommandLineTask request through
 * sharedChange and awaits its run node, which the disposeOnFinish overloads can then delete once
 * it reaches a terminal status.
 */
package fleet.docker.frontend.utils

import com.github.dockerjava.api.DockerClient
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exec.process
import fleet.api.exec.waitOutput
import fleet.api.exitCode
import fleet.api.message
import fleet.common.ExecService
import fleet.common.FsService
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.topology.Host
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.getServingHostId
import fleet.common.topology.service
import fleet.common.fs.service
import fleet.docker.common.dockerExe
import fleet.docker.common.getDockerExecutor
import fleet.docker.common.client.createDockerClient
import fleet.docker.frontend.DockerPlugin
import fleet.docker.frontend.ssh.SshConnectionSettings
import fleet.docker.frontend.ssh.getSshProcessArgs
import fleet.docker.protocol.DockerError
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.user.currentUser
import fleet.kernel.saga
import fleet.kernel.waitFor
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * A non-null receiver ties the saga to that entity; a null receiver starts it with no entities,
 * and both go through the scope found for DockerPlugin.
 */
fun <T> Entity?.saga(func: suspend CoroutineScope.() -> T) {
  this?.let { findPluginScope(DockerPlugin).saga(it, block = func) } ?: run {
    findPluginScope(DockerPlugin).saga(*emptyArray<Entity>(), block = func)
  }
}


@OptIn(ExperimentalApi::class)
suspend fun ExecService.rsync(sshConnectionSettings: SshConnectionSettings, from: ProtocolPath, to: ProtocolPath) {
  // Both checks throw IllegalArgumentException before any process is started, since the remote
  // login and the ssh key are built from these values.
  requireNotNull(sshConnectionSettings.user)
  requireNotNull(sshConnectionSettings.identityKeyPath)
  process("rsync") {
    args = buildList {
      add("-e")
      add("\"\"ssh -i ${sshConnectionSettings.identityKeyPath}\"\"")
      add("-az")
      // The trailing slash makes rsync copy the contents of from into to, not the directory
      // itself.
      add("${from.joinToString()}/")
      add("${sshConnectionSettings.user}@${sshConnectionSettings.hostAndPort}:${to.joinToString()}")
    }
  }.use {
    val output = it.waitOutput()
    // Any non-zero exit throws IllegalStateException whose message is the process's stderr.
    if (output.exitStatus.exitCode != 0) {
      error(output.stderrString())
    }
  }
}


/**
 * On success func builds the next result from the value; on failure func is never called and the
 * same error is rewrapped so the success type can become T2.
 */
inline fun <T1, T2> RpcResult<T1, DockerError>.andThen(func: (T1) -> RpcResult<T2, DockerError>): RpcResult<T2, DockerError> =
  when (this) {
    is RpcResult.Success -> func(this.value)
    is RpcResult.Failure -> RpcResult.failure(this.error)
  }

/**
 * Only failures are logged, and only when warn level is enabled; a success does nothing.
 */
fun <E> RpcResult<Unit, E>.logWarnOnFailure(logger: KLogger) {
  if (this is RpcResult.Failure && logger.isWarnEnabled) {
    logger.warn(this.error)
  }
}

/**
 * Runs func for its side effect on success only and returns the same result, so it can sit inside
 * a chain of andThen calls.
 */
inline fun <T> RpcResult<T, DockerError>.alsoIfSuccess(func: (T) -> Unit): RpcResult<T, DockerError> {
  if (this is RpcResult.Success) {
    func(this.value)
  }
  return this
}

/**
 * With SSH settings in a local workspace, each docker command becomes a local ssh process;
 * otherwise the exec service's docker executor is used.
 */
@OptIn(ExperimentalApi::class)
@Deprecated(
  message = "Due to an error in ExecApi, we cannot use it to run processes on the SSH machine " +
            "because some commands, such as image build, which requires passing a large archived context to it, start losing bytes, " +
            "making image building impossible. " +
            "Once this issue is fixed, please remove this method."
)
suspend fun <T> fixedCreateDockerClient(
  execService: ExecService,
  sshConnectionSettings: SshConnectionSettings?,
  cc: suspend CoroutineScope.(DockerClient) -> T
): T = if (sshConnectionSettings != null && currentWorkspaceIsLocal()) {
  // The command line is ssh, the SSH arguments, "--", the remote docker path, then cmd; for cmd
  // ["ps"] that is ssh <args> -- <dockerPath> ps.
  createDockerClient({ cmd ->
    val args = listOf("ssh") +
               getSshProcessArgs(sshConnectionSettings) +
               "--" + sshConnectionSettings.dockerPath + cmd
    ProcessBuilder(args).start()
  }) { cc(it) }
} else {
  createDockerClient(getDockerExecutor(execService)) { cc(it) }
}

/**
 * Suspends until the node is deleted or its status is terminal. A node that no longer exists is
 * left alone; otherwise it is deleted when it SUCCEED or when onlyIfSuccess is false, so a FAILED
 * node with onlyIfSuccess true is kept.
 */
suspend fun RunNodeEntity.disposeOnFinish(onlyIfSuccess: Boolean = false) {
  waitFor { !this@disposeOnFinish.exists() || this@disposeOnFinish.status.terminal }
  if (!this@disposeOnFinish.exists()) return
  if (this@disposeOnFinish.status == RunNodeStatus.SUCCEED || !onlyIfSuccess) {
    sharedChange {
      delete(this@disposeOnFinish)
    }
  }
}

/**
 * With [showOutput] a node whose process failed is kept, so its output stays to be read; only a
 * successful node is disposed.
 */
suspend fun <T> RpcResult<RunNodeEntity, T>.disposeOnFinish(onlyIfSuccess: Boolean = false, showOutput: Boolean = false) =
  this.also { this.getOrNull()?.disposeOnFinish(onlyIfSuccess || showOutput) }

/**
 * [disposeOnFinish] for the node of [result]; with [async] the wait runs in a coroutine of this scope and the
 * call returns at once (a saga that only starts a process need not wait for its end).
 */
suspend fun <T> CoroutineScope.disposeOnFinish(result: RpcResult<RunNodeEntity, T>, async: Boolean = false, onlyIfSuccess: Boolean = false): RpcResult<RunNodeEntity, T> {
  // The launched coroutine is a child of this scope, so cancelling the scope also stops the wait.
  if (async) launch { result.disposeOnFinish(onlyIfSuccess) }
  else result.disposeOnFinish(onlyIfSuccess)
  return result
}


suspend fun runDockerProcess(
  title: String,
  execService: ExecService,
  workdir: FileAddress? = null,
  args: List<String>,
): RpcResult<RunNodeEntity, IOError> {
  // The cast throws if the exec service is not a HostServiceEntity; the FsService of its serving
  // host supplies the default working directory.
  val service = requireNotNull((execService as HostServiceEntity<*>).servingHost.service<FsService>())
  val workingDirectory = workdir ?: FileAddress(service.getServingHostId(), requireNotNull(service.userHome))
  // The executable comes from the Docker settings of the host that serves this exec service.
  val exe = requireNotNull(Host.lookup(execService.getServingHostId())).dockerExe()
  val commandLineConfiguration = CommandLineTask(exe, args)
  val runTask = RunTask(title = title,
                        type = CommandLineTask.TYPE,
                        workingDir = workingDirectory,
                        task = Json.encodeToJsonElement(CommandLineTask.serializer(),
                                                                 commandLineConfiguration))
  val requestor = currentUser()
  // The request entity is created in a shared change with the current user as requestor; await
  // suspends until it yields a run node or an IOError.
  val result: RunTaskRequestEntity = sharedChange(ExecutionUtilsRunDockerProcessResultClosure(requestor, runTask))
  return result.await()
}

/**
 * [runDockerProcess] through the exec service of [host], starting in the user home of the host that
 * serves it; a host without an exec service throws.
 */
suspend fun runDockerProcess(
  title: String,
  host: Host,
  args: List<String>,
): RpcResult<RunNodeEntity, IOError> {
  val execService = requireNotNull(service<ExecService>(host.hostId)) { "No exec service on host ${host.hostId}" }
  return runDockerProcess(title = title, execService = execService, args = args)
}


/**
 * Keeps only the IOError's message, prefixed with "I/O Error: ", inside a GenericError.
 */
fun IOError.asDockerError(): DockerError = DockerError.GenericError("I/O Error: ${this.message()}")
