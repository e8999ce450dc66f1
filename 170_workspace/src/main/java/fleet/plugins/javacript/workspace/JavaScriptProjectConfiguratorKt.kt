/*
 * Registers the JavaScript configurator entity and a project-root settings worker under the same
 * id and label.
 */
package fleet.plugins.javacript.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.javascript.common.typeScriptAutoRecompileKey
import fleet.plugins.javascript.common.typeScriptNodeOptionsKey
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker

/**
 * Metadata key under which serveProjectRoot stores the TypeScript flag as a JSON boolean.
 */
const val IS_TYPESCRIPT_PROJECT: String = "IS_TYPESCRIPT_PROJECT"

fun ContributionScope.registerJavaScriptProjectConfigurator() {
  new(JavaScriptProjectConfigurator::class)
  // Uses "intellij", the same value getLabel returns, and the two TypeScript setting keys.
  createProjectRootSettingsWorker(
    configuratorLabel = "intellij",
    smartModeEnabledKeys = setOf(
      typeScriptAutoRecompileKey.key,
      typeScriptNodeOptionsKey.key
    ),
    configuratorId = JAVASCRIPT_CONFIGURATOR_ID
  )
}
