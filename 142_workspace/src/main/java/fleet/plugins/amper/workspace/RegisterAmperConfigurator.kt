package fleet.plugins.amper.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

/**
 * Registers the Amper configurator entity, its id matching the one the configurator reports.
 */
internal fun ContributionScope.registerAmperConfigurator() {
  new(ProjectConfiguratorEntity) {
    it.set(ProjectConfiguratorEntity.IdAttr, AmperProjectConfigurator.CONFIGURATOR_ID)
    it.set(ProjectConfiguratorEntity.LabelAttr, "intellij")
    it.set(ProjectConfiguratorEntity.ConfiguratorAttr, AmperProjectConfigurator())
  }
}
