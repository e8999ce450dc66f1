/*
 * Button handler that, inside an asynchronous change on the plugin scope, sets the user auth
 * state's consent to null, removing any recorded answer.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.AuthUserStateEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ui.events.HandlerScope

internal class AuthScreensTermsOfServiceClosure1x1x1x2x2x1(private val pluginScope: PluginScope) : (HandlerScope) -> Unit
{
  override fun invoke(button: HandlerScope)
  {
    pluginScope.changeAsync {
      // If no state entity is found, nothing is cleared.
      AuthUserStateEntity.singleOrNull()?.let { userState ->
        userState.update { builder ->
          builder.set(AuthUserStateEntity.consent, null)
        }
      }
    }
  }
}
