/*
 * Turns a plugin resolution result into a change that, run in the shared part of a change scope,
 * creates the resolved-plugins-config entity through CreateResolvedPluginsConfigEntity.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.PluginResolutionResult
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.kernel.shared

internal class WorkspacePluginsResolveInitialPluginConfigClosure2x3x2(private val result: PluginResolutionResult) : (ChangeScope) -> WorkspaceResolvedPluginsConfigEntity {
  override fun invoke(changeScope: ChangeScope) = changeScope.shared(CreateResolvedPluginsConfigEntity((result)))
}
