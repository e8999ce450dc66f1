package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.javascript.common.typeScriptAutoRecompileKey
import fleet.plugins.javascript.common.typeScriptNodeOptionsKey
import fleet.plugins.smartMode.workspace.ProjectConfiguratorEntity
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker

const val IS_TYPESCRIPT_PROJECT: String = "IS_TYPESCRIPT_PROJECT"

/**
 * Registers the configurator entity first, then the root settings worker for the TypeScript
 * recompile and Node options keys.
 */
fun ContributionScope.registerJavaScriptProjectConfigurator() {
  new(ProjectConfiguratorEntity) {
    this[ProjectConfiguratorEntity.idAttr] = JAVASCRIPT_CONFIGURATOR_ID
    this[ProjectConfiguratorEntity.labelAttr] = "intellij"
    this[ProjectConfiguratorEntity.configuratorAttr] = JavaScriptProjectConfigurator()
  }
  // The cast lets the worker be created in this ContributionScope's change context; it fails at
  // runtime if the scope is not a ChangeScope.
  context(this as ChangeScope) {
    // The worker and the configurator share JAVASCRIPT_CONFIGURATOR_ID and the "intellij" label,
    // so changing one without the other splits the two.
    createProjectRootSettingsWorker(
      label = "intellij",
      keys = setOf(
        typeScriptAutoRecompileKey.key,
        typeScriptNodeOptionsKey.key,
      ),
      configuratorId = JAVASCRIPT_CONFIGURATOR_ID
    )
  }
}
