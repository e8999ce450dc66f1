/*
 * Button handler that, inside an asynchronous change on the plugin scope, records the stored user
 * auth state's consent as Accepted.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.AuthUserStateEntity
import fleet.ai.frontend.api.cloud.ConsentResult
import fleet.kernel.plugins.PluginScope

import elnovia.ui.events.HandlerScope

internal class AuthScreensTermsOfServiceClosure1x1x1x2x1x1(private val pluginScope: PluginScope) : (HandlerScope) -> Unit
{
  override fun invoke(button: HandlerScope)
  {
    pluginScope.changeAsync {
      // When singleOrNull yields no state entity, the change does nothing and no consent is
      // written.
      AuthUserStateEntity.singleOrNull()?.let { userState ->
        userState.update { builder ->
          builder.set(AuthUserStateEntity.consent, ConsentResult.Accepted)
        }
      }
    }
  }
}
