/*
 * Builds row content that shows an error icon followed by the captured error message.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x3x1(
  private val errorMessage: String,
) : @Composable (
  RowScope,
) -> Unit {
  /**
   * Both calls cast the row scope to ElnoviaContext, so this only works when the RowScope passed
   * in also implements that context.
   */
  @Composable override fun invoke(rowScope: RowScope) {
    (rowScope as ElnoviaContext).Icon(IconKeys.error)
    (rowScope as ElnoviaContext).UiText(text = errorMessage)
  }
}
