/*
 * Supplies, as a no-argument function object, the pluginsConfig of
 * AppliedPluginsConfig.singleOrNull(), or null when that call returns null.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.AppliedPluginsConfig

internal object PluginsTabCollectQueryRequestsAppliedConfigsFlowClosure2x1 : () -> ResolvedPluginsConfig? {
  override fun invoke(): ResolvedPluginsConfig? {
    return AppliedPluginsConfig.singleOrNull()?.pluginsConfig
  }
}
