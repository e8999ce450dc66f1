/*
 * Returns the plugins config from the AppliedPluginsConfig singleton, or null when that entity
 * does not exist.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.singletonOrNull

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.AppliedPluginsConfig

internal object PluginsTabCollectQueryRequestsAppliedConfigsFlowClosure2x1: (() -> ResolvedPluginsConfig?) {
    override fun invoke(): ResolvedPluginsConfig? =
        singletonOrNull(AppliedPluginsConfig::class)?.pluginsConfig
}
