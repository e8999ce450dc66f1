/*
 * Implements the Debug variant of the choose-device panel provider, with its companion object
 * serving as the factory the goto panel calls. The factory reads the run config and the
 * multiple-destination flag from the action context, takes the plugin scope from the current
 * composition, and builds the provider through its private constructor.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.Composable
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderWithSeparatedGroupsResult
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * The runType passed to the superclass resolves to the companion factory's runType, so it is
 * RunType.Debug.
 */
class GotoChooseDeviceAndDebugProvider private constructor(
  pluginScope: PluginScope,
  runConfigEntity: RunConfigEntity,
  supportMultipleDestinations: Boolean,
) : AbstractGotoChooseDeviceAndRunProvider(pluginScope = pluginScope,
                                           runType = runType,
                                           runConfigEntity = runConfigEntity,
                                           supportMultipleDestinations = supportMultipleDestinations) {
  companion object : AbstractGotoChooseDeviceProviderFactory(RunType.Debug) {
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithSeparatedGroupsResult<Item>> {
      val pluginScope = localPluginScope.current
      // Both lookups use !!, so an action context missing either key throws here.
      val runConfigEntity = actionContext[GoToRunRunConfigEntityKey]!!
      val supportMultipleDestinations = actionContext[GoToRunSupportMultipleDestinationsKey]!!
      // The constructor is private, so this factory is the only way to create the provider.
      return GotoChooseDeviceAndDebugProvider(pluginScope, runConfigEntity, supportMultipleDestinations)
    }
  }
}
