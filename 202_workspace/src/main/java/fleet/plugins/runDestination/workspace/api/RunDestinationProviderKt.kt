/*
 * Contribution point that registers a RunDestinationProvider under a task type by creating a
 * RunDestinationProviderEntity that holds both.
 */
@file:JvmName("RunDestinationProviderKt")

package fleet.plugins.runDestination.workspace.api

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.workspace.RunDestinationProviderEntity
import fleet.protocol.run.TaskType

@ContributionPoint
fun ContributionScope.runDestinationProvider(type: TaskType, provider: RunDestinationProvider) {
  // The entity's type attribute is uniquely indexed, so a second provider entity cannot share a
  // type.
  new(RunDestinationProviderEntity) {
    it.set(RunDestinationProviderEntity.typeAttr, type)
    it.set(RunDestinationProviderEntity.providerAttr, provider)
  }
}
