/*
 * Creates, inside a shared change scope, a new WorkspaceResolvedPluginsConfigEntity and sets its
 * resolved-plugins-config attribute to the config carried by the captured PluginResolutionResult.
 */
package fleet.workspace

import fleet.bundles.PluginResolutionResult
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.kernel.SharedChangeScope

internal class CreateResolvedPluginsConfigEntity(private val result: PluginResolutionResult) : (SharedChangeScope) -> WorkspaceResolvedPluginsConfigEntity {
  override fun invoke(sharedScope: SharedChangeScope): WorkspaceResolvedPluginsConfigEntity = sharedScope.new(WorkspaceResolvedPluginsConfigEntity) { entity ->
    entity[WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = result.config
  }
}
