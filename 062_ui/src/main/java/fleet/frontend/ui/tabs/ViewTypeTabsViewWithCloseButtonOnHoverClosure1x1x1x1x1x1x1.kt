package fleet.frontend.ui.tabs

import fleet.frontend.navigation.ViewClosingPolicy
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/**
 * Click handler of the close button shown on hover: asks the view to close in the plugin scope; a
 * policy that does not allow closing by button makes the click do nothing.
 */
internal class ViewTypeTabsViewWithCloseButtonOnHoverClosure1x1x1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val closingPolicy: ViewClosingPolicy,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    if (closingPolicy.allowClosingByButton) {
      pluginScope.launch {
        closingPolicy.closeFn()
      }
    }
  }
}
