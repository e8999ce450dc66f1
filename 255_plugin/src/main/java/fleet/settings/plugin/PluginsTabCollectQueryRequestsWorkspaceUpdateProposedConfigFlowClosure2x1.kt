/*
 * Query closure yielding the proposed config of the workspace config-update entity, or null when
 * singleOrNull yields no entity.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.WorkspaceConfigUpdateEntity

internal object PluginsTabCollectQueryRequestsWorkspaceUpdateProposedConfigFlowClosure2x1 : () -> ResolvedPluginsConfig? {
  override fun invoke(): ResolvedPluginsConfig? = WorkspaceConfigUpdateEntity.singleOrNull()?.proposedConfig
}
