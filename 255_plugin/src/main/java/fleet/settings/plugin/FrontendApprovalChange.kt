/*
 * Change function that, when run inside a change, signs a frontend approval for the resolved
 * plugins configuration given at construction.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.ResolvedPluginsConfig
import fleet.frontend.signApprovalForWorkspaceConfig

internal class FrontendApprovalChange(
  private val newConfigurationConfig: ResolvedPluginsConfig,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    signApprovalForWorkspaceConfig(change, newConfigurationConfig)
  }
}
