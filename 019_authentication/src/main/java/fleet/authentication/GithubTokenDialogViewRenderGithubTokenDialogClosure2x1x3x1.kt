package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys

/**
 * Error row; it shows only the message it was built with and is rebuilt when the message changes.
 */
internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x3x1(
  private val errorMessage: String,
) : (
  RowScope,
) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    rowScope.Icon(IconKeys.error)
    rowScope.UiText(text = errorMessage)
  }
}
