/*
 * Registers the PHP project configurator as one entity carrying its id, label and
 * PhpProjectRootConfigurator instance.
 */
@file:JvmName("PhpProjectRootConfiguratorKt")

package fleet.workspace.php

import fleet.kernel.plugins.ContributionScope
import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity

/**
 * The configurator writes this metadata key and the toolchain condition reads it, so both must use
 * the same string.
 */
const val IS_COMPOSER_PROJECT: String = "is_composer_project"

fun ContributionScope.createSingleton() {
  new(ProjectConfiguratorEntity) {
    it.set(ProjectConfiguratorEntity.IdAttr, PHP_CONFIGURATOR_ID)
    it.set(ProjectConfiguratorEntity.LabelAttr, "intellij")
    it.set(ProjectConfiguratorEntity.ConfiguratorAttr, PhpProjectRootConfigurator())
  }
}
