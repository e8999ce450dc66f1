@file:JvmName("PythonProjectConfiguratorKt")

package fleet.workspace.python

import fleet.kernel.plugins.ContributionScope

/**
 * Registers one Python configurator entity in the contribution scope.
 */
fun ContributionScope.createSingleton() {
  new(PythonProjectConfigurator::class)
}
