package fleet.git.frontend

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.read

/**
 * Under the list: the text typed to search it, or the hint of what can be typed while nothing is.
 */
internal class GitViewsCommonFilteringListClosure3(
  private val state: StateCell<TextInputData>,
  private val hintText: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    val typed = context.read(state).content
    context.UiText(
      text = typed.ifEmpty { hintText },
      color = context.theme[if (typed.isEmpty()) ThemeKeys.textDimmed else ThemeKeys.textPrimary],
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
    )
  }
}
