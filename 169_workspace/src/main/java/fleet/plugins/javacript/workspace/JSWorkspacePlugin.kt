/*
 * Registers the JavaScript workspace pieces on load: node launchers, test node resolvers, unit
 * test launchers, the project configurator and the toolchain. All of them are contributed through
 * the same contribution scope.
 */
package fleet.plugins.javacript.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.javacript.workspace.unitTesting.createTestNodeResolvers
import fleet.plugins.javacript.workspace.unitTesting.createUnitTestLaunchers

class JSWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit>
    get() = Companion

  override fun ContributionScope.load(
    pluginScope: PluginScope,
  ) {
    createNodeLaunchers()
    createTestNodeResolvers()
    createUnitTestLaunchers()

    registerJavaScriptProjectConfigurator()

    javascriptToolchain(this)
  }


  /**
   * The companion object doubles as the plugin key that key returns.
   */
  companion object : Plugin.Key<Unit>
}
