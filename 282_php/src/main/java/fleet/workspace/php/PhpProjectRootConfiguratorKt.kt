/*
 * Defines the metadata key for Composer detection and a contribution that creates the configurator
 * singleton.
 */
@file:JvmName("PhpProjectRootConfiguratorKt")

package fleet.workspace.php

import fleet.kernel.plugins.ContributionScope

const val IS_COMPOSER_PROJECT: String = "is_composer_project"

fun ContributionScope.createSingleton() {
  new(PhpProjectRootConfigurator::class)
}
