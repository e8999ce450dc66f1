/*
 * Holds the values that removePluginRequirementFromWorkspace needs as a suspending function object
 * taking a CoroutineScope. Invoking it forwards those values by name. The field type allows a null
 * fileAddress, but the call demands a non-null one.
 */
package fleet.settings.plugin

import fleet.api.FileAddress
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope

internal class PluginListItemsPluginContextMenuItemsClosure1x3x1(private val fileAddress: FileAddress?,
                                                                 private val pluginName: PluginName,
                                                                 private val presentableName: String,
                                                                 private val installed: PluginInstalledState,
                                                                 private val trustedPlugins: PluginSet,
                                                                 private val window: WindowEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The non-null assertion throws NullPointerException when the captured address is null. Such
    // an object must therefore only be built or invoked with a real file address, and the failure
    // surfaces only at invoke time, not at construction.
    removePluginRequirementFromWorkspace(fileAddress = fileAddress!!,
                                         pluginName = pluginName,
                                         presentableName = presentableName,
                                         installed = installed,
                                         trustedPlugins = trustedPlugins,
                                         window = window)
  }
}
