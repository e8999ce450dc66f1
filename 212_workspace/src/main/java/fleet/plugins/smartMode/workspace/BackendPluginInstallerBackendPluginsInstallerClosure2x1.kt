/*
 * Reads the plugins config from the single AppliedPluginsConfig entity, returning null when there
 * is none or more than one.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.byEntityType
import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.AppliedPluginsConfig

internal object BackendPluginInstallerBackendPluginsInstallerClosure2x1 : () -> ResolvedPluginsConfig? {
  override fun invoke(): ResolvedPluginsConfig? {
    return byEntityType(AppliedPluginsConfig::class).singleOrNull()?.pluginsConfig
  }
}
