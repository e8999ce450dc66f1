/*
 * Click handler that requests an auth token on the plugin's coroutine scope. If that request
 * returns an error, it shows an error notification saying the AI service is unavailable and asking
 * the user to retry later.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.getGrazieJbaAuthToken
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.errorsCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class AuthScreensChooseLicenseClosure1x2x1x1(private val pluginScope: PluginScope) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // The token request is launched rather than awaited, so the handler returns at once. A
    // successful result has no visible effect here.
    pluginScope.launch {
      if (getGrazieJbaAuthToken() is Result.Error) {
        change {
          showNotification(
            errorsCategory,
            "AI Service is not available at the moment",
            NotificationIcon.error,
            "Please try again later",
          )
        }
      }
    }
  }
}
