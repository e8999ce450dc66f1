/*
 * Click handler that opens its captured url through the window manager every time it is invoked.
 */
package fleet.settings.plugin

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class PluginViewHeaderClosure1x1x1x4x1(
  val url: String
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    openUrl(windowManager(), url)
  }
}
