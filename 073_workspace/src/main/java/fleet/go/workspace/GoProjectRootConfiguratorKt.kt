/*
 * Creates one GoProjectRootConfigurator entity within the given contribution scope.
 */
@file:JvmName("GoProjectRootConfiguratorKt")

package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

fun ContributionScope.createSingleton() {
  new(GoProjectRootConfigurator::class)
}
