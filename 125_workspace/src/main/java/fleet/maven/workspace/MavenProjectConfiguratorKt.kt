/*
 * Registers Maven support. createSingleton creates one ProjectConfiguratorEntity with the id
 * Maven, the label intellij and a new MavenProjectConfigurator.
 */
@file:JvmName("MavenProjectConfiguratorKt")

package fleet.maven.workspace

import fleet.common.fs.ConfiguratorId
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

/**
 * Written into the entity's idAttr in createSingleton.
 */
internal val MAVEN_CONFIGURATOR_ID = ConfiguratorId("Maven")

fun ContributionScope.createSingleton() {
  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = MAVEN_CONFIGURATOR_ID
    this[ProjectConfiguratorEntity.labelAttr] = "intellij"
    this[ProjectConfiguratorEntity.configuratorAttr] = MavenProjectConfigurator()
  }
}
