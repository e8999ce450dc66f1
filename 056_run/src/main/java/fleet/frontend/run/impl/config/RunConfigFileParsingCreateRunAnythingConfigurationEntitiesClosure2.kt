/*
 * Each provider descriptor collected here is turned into a RunAnythingConfigurationEntity inside
 * one change transaction. The entity is keyed on the provider id, so emitting the same id again
 * updates that entity rather than adding another. The id, command, icon and task type are copied
 * from the descriptor.
 */
package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.upsert
import fleet.common.run.impl.RunAnythingConfigurationEntity
import fleet.frontend.run.api.runAnythingPresentation
import fleet.kernel.change
import fleet.protocol.run.RunAnythingProviderDescriptor
import fleet.util.capitalizeLocaleAgnostic
import kotlinx.coroutines.flow.FlowCollector

object RunConfigFileParsingCreateRunAnythingConfigurationEntitiesClosure2 : FlowCollector<RunAnythingProviderDescriptor> {
  override suspend fun emit(runAnythingProvider: RunAnythingProviderDescriptor) {
    change {
      RunAnythingConfigurationEntity.upsert(RunAnythingConfigurationEntity.idAttr, runAnythingProvider.id.id) {
        it.set(RunAnythingConfigurationEntity.idAttr, runAnythingProvider.id.id)
        // The title comes from the task type's presentation. If the task type or its title is
        // null, it is built from the id, so "gradle" becomes "Gradle Commands…".
        it.set(RunAnythingConfigurationEntity.titleAttr, runAnythingProvider.taskType?.let { taskType ->
          taskType.runAnythingPresentation?.title
        } ?: "${runAnythingProvider.id.id.capitalizeLocaleAgnostic()} Commands…")
        // first() throws NoSuchElementException when commandAliases is empty.
        it.set(RunAnythingConfigurationEntity.commandAttr, runAnythingProvider.commandAliases.first())
        it.set(RunAnythingConfigurationEntity.iconAttr, runAnythingProvider.icon)
        it.set(RunAnythingConfigurationEntity.taskTypeAttr, runAnythingProvider.taskType)
      }
    }
  }
}
