package fleet.workspace.run.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification
import fleet.common.services.services
import fleet.common.topology.Service
import fleet.common.topology.api
import fleet.common.topology.provider
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.protocol.run.RunTaskCollectorApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

/** Keeps the provided run configs of every project root in step with the run task collectors serving it. */
suspend fun fetchExternalRunTasks() {
  forEachRunTaskCollector { service, rootEntity ->
    ExternalRunTaskFetchExternalRunTasksClosure2x1(service, rootEntity).invoke(this)
  }
}

/** Turns the run tasks that collectors intercept into run requests. */
suspend fun collectExecutionTasks() {
  forEachRunTaskCollector { service, rootEntity ->
    service.api.susbcribeToInterceptedRunTasks(rootEntity.id).collect { runTask ->
      change(ExternalRunTaskCollectExecutionTasksClosure2x1x1x1(runTask, rootEntity))
    }
  }
}

/** Shows a notification for every execution problem a collector reports. */
suspend fun showNotificationOnExecutionProblem() {
  forEachRunTaskCollector { service, rootEntity ->
    ExternalRunTaskShowNotificationOnExecutionProblemClosure2x1(service, rootEntity).invoke(this)
  }
}

/** Reads all run tasks the collector knows for the root and stores them as one group of provided run configs. */
internal suspend fun fetchRunTasksFromApi(
  service: Service<RunTaskCollectorApi>,
  rootEntity: SharedProjectRootEntity,
): WorkspaceConfigurationsAvailableNotification {
  val tasks = service.api.findAllProjectRunTasks(rootEntity.id).toList().associateBy { it.name }
  val groupId = "${service.provider.endpoint.route}:${rootEntity.id}"
  return change(ExternalRunTaskFetchRunTasksFromApiClosure2x1(groupId, tasks, service, rootEntity))
}

private suspend fun forEachRunTaskCollector(
  body: suspend CoroutineScope.(Service<RunTaskCollectorApi>, SharedProjectRootEntity) -> Unit,
) {
  SharedProjectRootEntity.each().launchOnEach { rootEntity ->
    queryAsFlow { services(RunTaskCollectorApi, rootEntity) }.collectLatest { collectors ->
      coroutineScope {
        collectors.forEach { service ->
          launch { body(service, rootEntity) }
        }
      }
    }
  }
}
