/*
 * Provides get and set operators that read and write pluginName on a LoadedPluginEntity, so it can
 * be used like a property accessor.
 */
package fleet.plugins.intellij.workspace

import fleet.bundles.PluginName
import fleet.kernel.plugins.LoadedPluginEntity

internal object IntellijBackendDownloadingReadFleetBackendVersionPluginClosure {
  operator fun get(receiver: LoadedPluginEntity): PluginName = receiver.pluginName
  operator fun set(receiver: LoadedPluginEntity, value: PluginName) {
    receiver.pluginName = value
  }
}
