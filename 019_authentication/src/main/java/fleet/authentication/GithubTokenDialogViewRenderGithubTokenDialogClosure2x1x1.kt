/*
 * Builds row content that labels the token field and links to the new-token settings page, with
 * the host read from a server input state cell.
 */
package fleet.authentication

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.text.WebLink

internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x1(
  private val server: StateCell<TextInputData>,
) : @Composable (
  RowScope,
) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    (rowScope as ElnoviaContext).UiText(text = "Token")
    (rowScope as ElnoviaContext).WebLink(url = "https://${(rowScope as ElnoviaContext).read(server).content}/settings/tokens/new?description=Fleet%20GitHub%20Integration&scopes=repo%2Cgist%2Cread%3Aorg%2Cworkflow",
            text = "Generate")
  }
}
