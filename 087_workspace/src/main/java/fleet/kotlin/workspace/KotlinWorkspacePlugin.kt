/*
 * Registers a workspace plugin whose loading adds Kotlin JPS build, run and test extensions, then
 * binds the Java home toolchain to Kotlin source and script media types.
 */
package fleet.kotlin.workspace

import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.api.workspace.document.MediaType
import fleet.toolchain.workspace.api.bindToolchain

class KotlinWorkspacePlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = KotlinWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createKotlinJpsBuildExtensions()
    createKotlinJpsRunExtensions()
    createKotlinJpsTestExtensions()

    // The binding is scoped by the media types declared in this block, text/kotlin and text/kts.
    bindToolchain(
      JAVA_HOME_TOOLCHAIN_KEY,
      JAVA_TOOLCHAIN_KIND,
    ) {
      mediaType(MediaType("text", "kotlin"))
      mediaType(MediaType("text", "kts"))
    }
  }

  /**
   * The companion object is the plugin key, so key returns this shared singleton.
   */
  companion object : Plugin.Key<Unit>
}
