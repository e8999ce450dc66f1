/*
 * Brings the run configurations that a provider service reports for one project root into the
 * shared database, and returns the notification that announces them. It reuses the group with
 * groupId or creates one. It updates configs that already exist under a task name and creates the
 * missing ones. It deletes configs whose names are no longer in tasks. Last, it updates or creates
 * the notification for the provider's endpoint route.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.name
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.impl.ProvidedRunConfigGroupEntity
import fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification
import fleet.common.topology.Service
import fleet.kernel.newShared
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.TaskDescriptor

internal class ExternalRunTaskFetchRunTasksFromApiClosure2x1(
  private val groupId: String,
  private val tasks: Map<String, TaskDescriptor>,
  private val service: Service<RunTaskCollectorApi>,
  private val rootEntity: SharedProjectRootEntity,
) : (ChangeScope) -> WorkspaceConfigurationsAvailableNotification {
  override fun invoke(change: ChangeScope): WorkspaceConfigurationsAvailableNotification {
    // Name and provider are set only when the group is created here; an existing group keeps its
    // values.
    val group: ProvidedRunConfigGroupEntity = lookupOne(ProvidedRunConfigGroupEntity::id, groupId)
                                              ?: change.newShared(ProvidedRunConfigGroupEntity::class) {
                                                this.groupName =
                                                  "from ${service.provider.providerPresentableName} (${rootEntity.fileAddress.name})"
                                                this.id = groupId
                                                this.provider = service.provider
                                              }

    // Keyed by name, so each task name matches at most one old config; with duplicate names,
    // associateBy keeps the last.
    val oldRunConfigs = lookup(ExternalRunTaskFetchRunTasksFromApiOldRunConfigsClosure2x1x1, group).associateBy { it.name }
    for ((taskName, taskDescriptor) in tasks) {
      val oldTask = oldRunConfigs[taskName]
      if (oldTask != null) {
        // A matching config keeps its identity and only takes the newly reported type.
        oldTask.type = taskDescriptor.type
        continue
      }
      change.newShared(ProvidedRunConfigEntity::class,
                       ExternalRunTaskFetchRunTasksFromApiClosure2x1x1x1(taskDescriptor, rootEntity, group))
    }

    // run configs the provider no longer reports are removed
    val runConfigsToDelete = oldRunConfigs - tasks.keys
    // Removing the task keys leaves only the stale names; for example, old {a, b} and tasks {b, c}
    // deletes a.
    runConfigsToDelete.forEach { (_, taskToDelete) ->
      change.delete(taskToDelete)
    }

    val currentNotification =
      lookupOne(ExternalRunTaskFetchRunTasksFromApiClosure2x1x3, service.provider.endpoint.route)
    return if (currentNotification != null) {
      // The count is the number of reported tasks, so an empty map sets it to 0.
      currentNotification.detectedConfigurationsCount = tasks.size
      currentNotification
    }
    else {
      logger.debug { "Create notification about detected run configurations" }
      change.newShared(WorkspaceConfigurationsAvailableNotification::class,
                       ExternalRunTaskFetchRunTasksFromApiClosure2x1x5x2(service, tasks))
    }
  }
}
