package fleet.authentication

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

/**
 * The token input starts empty.
 */
internal object GithubTokenDialogViewRenderGithubTokenDialogTokenClosure : () -> TextInputData {
  override fun invoke(): TextInputData = createTextInputData()
}
