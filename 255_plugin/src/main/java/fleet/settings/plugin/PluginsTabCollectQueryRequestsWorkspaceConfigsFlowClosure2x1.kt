/*
 * Query closure yielding the resolved plugins config of the workspace resolved-config entity, or
 * null when singleOrNull yields no entity.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity

internal object PluginsTabCollectQueryRequestsWorkspaceConfigsFlowClosure2x1 : () -> ResolvedPluginsConfig? {
  override fun invoke(): ResolvedPluginsConfig? = WorkspaceResolvedPluginsConfigEntity.singleOrNull()?.resolvedPluginsConfig
}
