/*
 * Supplies, on each call, the Gradle configurator currently held by the given Android project root
 * configurator.
 */
package fleet.mercury.workspace

import fleet.gradle.workspace.GradleProjectConfigurator

private class GradleConfiguratorProvider(private val configurator: AndroidProjectRootConfigurator) : () -> GradleProjectConfigurator {
  override fun invoke(): GradleProjectConfigurator {
    return configurator.gradleConfigurator
  }
}
