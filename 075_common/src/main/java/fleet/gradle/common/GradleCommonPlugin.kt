/*
 * Registers Gradle test support with the plugin kernel. On load it binds a test node location
 * resolver and a test node run task resolver to the Gradle run task type.
 */
package fleet.gradle.common

import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.gradle.common.test.GradleTestNodeLocationResolver
import fleet.gradle.common.test.GradleTestNodeRunTaskResolver
import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class GradleCommonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object is itself the key, so every instance of this plugin reports the same key.
   */
  override val key: fleet.kernel.plugins.Plugin.Key<Unit> = fleet.gradle.common.GradleCommonPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    val scope = this
    scope.testNodeLocationResolver(GradleRunTask.TYPE) {
      GradleTestNodeLocationResolver
    }

    scope.testNodeRunTaskResolver(GradleRunTask.TYPE) {
      GradleTestNodeRunTaskResolver
    }
  }
}
