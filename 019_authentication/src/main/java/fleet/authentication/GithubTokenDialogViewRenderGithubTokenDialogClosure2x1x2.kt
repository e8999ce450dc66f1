package fleet.authentication

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import fleet.net.HttpClientApi
import kotlinx.coroutines.launch

/**
 * Enter in the token input: the token typed is checked against the API host of the server input,
 * as Log In does; a check already running is not started again.
 */
internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x2(
  private val dialogData: GithubTokenDialogDataEntity,
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
  private val server: StateCell<TextInputData>,
) : (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, token: String) {
    if (token.isBlank() || dialogData.validationInProgress) return
    val serverText = server.readNonReactive().content
    pluginScope.launch {
      val httpClient = checkNotNull(coroutineContext[HttpClientApi]) { "No HTTP client to check the GitHub token with" }.httpClient()
      dialog.validateGithubToken(httpClient, token, serverText)
    }
  }
}
