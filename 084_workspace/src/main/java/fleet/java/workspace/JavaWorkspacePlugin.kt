/*
 * This plugin's load step registers extensions in a fixed order: debug, JPS build, JPS run, Java
 * run and JVM test. It then creates a singleton and sets up the Java toolchain.
 */
package fleet.java.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class JavaWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createDebugExtensions()
    createJpsBuildExtensions()
    createJpsRunExtensions()
    createJavaRunExtensions()
    createJvmTestExtensions()
    createSingleton()
    javaToolchain()
  }
}
