/*
 * Brings one provider group's run configurations in line with a map of task descriptors inside a
 * database change, then returns a notification carrying the task count. The group is found by id
 * or created, configs are updated, added or deleted by name, and the notification keyed by the
 * provider's endpoint route is reused or created.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.Directory
import fleet.api.name
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.initSharedNotification
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.impl.ProvidedRunConfigGroupEntity
import fleet.common.run.impl.WorkspaceConfigurationsAvailableNotification
import fleet.common.topology.Service
import fleet.kernel.newShared
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.TaskDescriptor
import fleet.util.capitalizeLocaleAgnostic

internal class ExternalRunTaskFetchRunTasksFromApiClosure2x1(
  private val groupId: String,
  private val tasks: Map<String, TaskDescriptor>,
  private val service: Service<RunTaskCollectorApi>,
  private val rootEntity: SharedProjectRootEntity
) : (ChangeScope) -> WorkspaceConfigurationsAvailableNotification {

  override fun invoke(scope: ChangeScope): WorkspaceConfigurationsAvailableNotification = with(scope) {
    val existingGroup: ProvidedRunConfigGroupEntity? = entity(ProvidedRunConfigGroupEntity.idAttr, groupId)
    // get group or make new
    val group = existingGroup ?: withDefaultPart(2) {
      ProvidedRunConfigGroupEntity.new {
        it[ProvidedRunConfigGroupEntity.groupNameAttr] = "from ${service.provider.providerPresentableName} (${rootEntity.fileAddress.name})"
        it[ProvidedRunConfigGroupEntity.idAttr] = groupId
        it[ProvidedRunConfigGroupEntity.providerAttr] = service.provider
      }
    }

    //update and create new run(build) configurations
    val oldRunConfigs = lookup(ProvidedRunConfigEntity::groupEntity, group).associateBy { it.name }
    // Example: with existing configs {a, b} and task keys {b, c}, b gets its type updated, c is
    // created, and the removal step below deletes a.
    tasks.forEach { (taskName, task) ->
      val oldRunConfig = oldRunConfigs[taskName]
      if (oldRunConfig != null) {
        oldRunConfig.type = task.type
        return@forEach
      }
      newShared(ProvidedRunConfigEntity::class) {
        name = task.name
        type = task.type
        sharedProjectRootEntity = rootEntity
        location = Directory(rootEntity.fileAddress)
        groupEntity = group
        owner = group
      }
    }
    //remove deleted run configs from this group
    oldRunConfigs.minus(tasks.keys).values.forEach { deletedTask ->
      deletedTask.delete()
    }

    // lookupOne expects at most one notification per provider route; its count is overwritten with
    // the current task total, not added to.
    val oldNotification = lookupOne(WorkspaceConfigurationsAvailableNotification::configurationProviderId,
                                    service.provider.endpoint.route)

    if (oldNotification != null) {
      oldNotification.detectedConfigurationsCount = tasks.size
      return oldNotification
    }
    else {
      logger.debug {
        "Create notification about detected run configurations"
      }
      // The new notification gets shared-notification defaults first, then the provider's
      // capitalized presentable name and the task count.
      return newShared(WorkspaceConfigurationsAvailableNotification::class) {
        initSharedNotification(this)
        configurationProviderId = service.provider.endpoint.route
        configurationProviderName = capitalizeLocaleAgnostic(service.provider.providerPresentableName)
        detectedConfigurationsCount = tasks.size
      }
    }
  }
}
