/*
 * Runs container commands through the Docker CLI or the engine's executor and records their
 * outcome on the container in shared state. The logs commands first drop any existing logs run
 * node, then start `docker logs -f` and store the new node only on success. Start and unpause go
 * through actionWithProgressStatus, which shows the container as in progress and restores the
 * earlier status if the action fails. Start opens logs on the engine's host once the container has
 * started.
 */
package fleet.docker.frontend.containers

import fleet.api.RpcResult
import fleet.api.alsoIfSuccess
import fleet.api.isFailure
import fleet.api.mapError
import fleet.common.ExecService
import fleet.common.run.api.RunNodeEntity
import fleet.common.topology.Host
import fleet.docker.common.DockerContainer
import fleet.docker.common.DockerContainerStatus
import fleet.docker.common.DockerEngine
import fleet.docker.common.dockerExecutor
import fleet.docker.common.runningOnHost
import fleet.docker.common.startContainer
import fleet.docker.common.unpauseContainer
import fleet.docker.frontend.utils.asDockerError
import fleet.docker.frontend.utils.runDockerProcess
import fleet.docker.frontend.utils.sharedChange
import fleet.docker.protocol.DockerError

suspend fun DockerContainer.showLogs(host: Host): RpcResult<RunNodeEntity, DockerError> {
  // The old logs node is deleted before launching, so a failed launch leaves the container with no
  // logs attribute.
  sharedChange {
    this@showLogs.logs?.let { delete(it) }
  }
  // With -f the process keeps streaming output instead of exiting after the current logs.
  return runDockerProcess(
    title = "Logs: $name",
    host = host,
    args = listOf("logs", "-f", id)
  )
    .mapError { it.asDockerError() }
    .alsoIfSuccess { runNodeEntity ->
      sharedChange {
        set(this@showLogs, DockerContainer.logsAttr, runNodeEntity)
      }
    }
}

/** [showLogs] with the logs process run through [execService] rather than the exec service of a host. */
suspend fun DockerContainer.showLogs(execService: ExecService): RpcResult<RunNodeEntity, DockerError> {
  sharedChange {
    this@showLogs.logs?.let { delete(it) }
  }
  return runDockerProcess(
    title = "Logs: $name",
    execService = execService,
    args = listOf("logs", "-f", id)
  )
    .mapError { it.asDockerError() }
    .alsoIfSuccess { runNodeEntity ->
      sharedChange {
        set(this@showLogs, DockerContainer.logsAttr, runNodeEntity)
      }
    }
}

@PublishedApi
internal suspend fun DockerContainer.setStatus(newStatus: DockerContainerStatus) {
  sharedChange {
    set(this@setStatus, DockerContainer.statusAttr, newStatus)
  }
}

// Shows the container as in progress while the action runs and restores the previous status if it fails.
suspend inline fun <T> DockerContainer.actionWithProgressStatus(action: () -> RpcResult<T, DockerError>): RpcResult<T, DockerError> = run {
  // The status is read before PROGRESS overwrites it, so it can be restored on failure; on success
  // this function leaves PROGRESS in place.
  val initialStatus = this.status
  this@actionWithProgressStatus.setStatus(DockerContainerStatus.PROGRESS)
  action().also {
    if (it.isFailure) {
      this@actionWithProgressStatus.setStatus(initialStatus)
    }
  }
}

suspend fun DockerContainer.start(engine: DockerEngine): RpcResult<RunNodeEntity, DockerError> = actionWithProgressStatus {
  // The start failure is rewrapped to match the RunNodeEntity result type, and a failure to open
  // logs also restores the status.
  when (val result = engine.dockerExecutor.startContainer(id)) {
    is RpcResult.Success -> showLogs(engine.runningOnHost)
    is RpcResult.Failure -> RpcResult.failure(result.error)
  }
}

suspend fun DockerContainer.unpause(engine: DockerEngine): RpcResult<Unit, DockerError> = actionWithProgressStatus {
  engine.dockerExecutor.unpauseContainer(id)
}
