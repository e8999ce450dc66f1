package fleet.authentication

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

/**
 * The server input starts at github.com; the token is checked against the API host of this server.
 */
internal object GithubTokenDialogViewRenderGithubTokenDialogServerClosure2x1x1 : () -> TextInputData {
  override fun invoke(): TextInputData = createTextInputData("github.com")
}
