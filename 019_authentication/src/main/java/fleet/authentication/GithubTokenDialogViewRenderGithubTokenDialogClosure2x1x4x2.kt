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
 * Log In: the token typed is checked against the API host of the server typed; the dialog closes on
 * success and shows the error otherwise.
 */
internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4x2(
  private val pluginScope: PluginScope,
  private val dialogData: GithubTokenDialogDataEntity,
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
  private val token: StateCell<TextInputData>,
  private val server: StateCell<TextInputData>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // A check already running is not started again (the button is disabled meanwhile).
    if (dialogData.validationInProgress) return
    val tokenText = token.readNonReactive().content
    val serverText = server.readNonReactive().content
    pluginScope.launch {
      val httpClient = checkNotNull(coroutineContext[HttpClientApi]) { "No HTTP client to check the GitHub token with" }.httpClient()
      dialog.validateGithubToken(httpClient, tokenText, serverText)
    }
  }
}
