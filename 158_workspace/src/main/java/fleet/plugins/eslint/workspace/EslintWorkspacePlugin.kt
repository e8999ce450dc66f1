/*
 * Hooks the esLint tool into the workspace when the plugin loads: reformat-on-save, the JavaScript
 * tool toolchain, and a project-root settings worker.
 */
package fleet.plugins.eslint.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.eslint.common.esLint
import fleet.plugins.javacript.workspace.jsToolToolchain
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.workspace.code.formatter.registerReformatOnSaveTool

class EslintWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object itself is the key, so every instance of this plugin reports one shared
   * key.
   */
  override val key: Plugin.Key<Unit> = EslintWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {

    registerReformatOnSaveTool(esLint, "ESLint-OnSave")

    jsToolToolchain(esLint)

    // Only esLint's mode and glob setting key names go to this worker, grouped under the
    // JavaScript configurator id.
    createProjectRootSettingsWorker(
      label = "intellij",
      keys = setOf(
        esLint.modeSettingsKeyName,
        esLint.globSettingsKeyName
      ),
      configuratorId = JAVASCRIPT_CONFIGURATOR_ID,
    )
  }
}
