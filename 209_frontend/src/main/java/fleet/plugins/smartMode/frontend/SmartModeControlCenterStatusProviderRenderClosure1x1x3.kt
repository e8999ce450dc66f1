/*
 * Callback that, when invoked, marks the owner's unread smart mode notifications as read through
 * the captured plugin scope.
 */
package fleet.plugins.smartMode.frontend

import fleet.kernel.plugins.PluginScope

internal class SmartModeControlCenterStatusProviderRenderClosure1x1x3(
  private val owner: SmartModeControlCenterStatusProvider,
  private val pluginScope: PluginScope,
) : () -> Unit {
  override fun invoke() {
    owner.markAllSmartModeNotificationsAsRead(pluginScope)
  }
}
