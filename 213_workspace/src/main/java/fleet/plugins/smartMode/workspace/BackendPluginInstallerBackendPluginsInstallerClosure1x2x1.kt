/*
 * Matches a loaded plugin only when it loaded without error and its meta has a non-empty entry
 * under the backend kind's requirements key.
 */
package fleet.plugins.smartMode.workspace

import fleet.kernel.plugins.LoadedPluginEntity
import fleet.plugins.smartMode.protocol.BackendKind

internal class BackendPluginInstallerBackendPluginsInstallerClosure1x2x1(private val backendKind: BackendKind) : (LoadedPluginEntity) -> Boolean {
  override operator fun invoke(it: LoadedPluginEntity): Boolean = it.error == null && it.plugin.meta[backendKind.requirementsMetaKey()].isNullOrEmpty().not()
}
