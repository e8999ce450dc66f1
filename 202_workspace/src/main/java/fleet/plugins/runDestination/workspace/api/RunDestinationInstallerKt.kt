/*
 * Contribution point that registers a RunDestinationInstaller for a task type by creating an
 * installer entity that holds both.
 */
@file:JvmName("RunDestinationInstallerKt")

package fleet.plugins.runDestination.workspace.api

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.workspace.RunDestinationInstallerEntity
import fleet.protocol.run.TaskType

@ContributionPoint
fun ContributionScope.runDestinationInstaller(type: TaskType, installer: RunDestinationInstaller) {
  // Each call adds a fresh entity with both attributes set in its creation block.
  new(RunDestinationInstallerEntity) {
    it.set(RunDestinationInstallerEntity.TypeAttr, type)
    it.set(RunDestinationInstallerEntity.InstallerAttr, installer)
  }
}
