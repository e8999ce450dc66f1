/*
 * Returns the pluginsConfig of whatever AppliedPluginsConfig.singleOrNull() yields, or null when
 * that call yields null.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.AppliedPluginsConfig

internal object BackendPluginInstallerBackendPluginsInstallerClosure2x1 : () -> ResolvedPluginsConfig? {
  override fun invoke(): ResolvedPluginsConfig? = AppliedPluginsConfig.singleOrNull()?.pluginsConfig
}
