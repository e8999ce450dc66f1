package fleet.frontend.code.daemon.codeVision.ui

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * A code vision element drawn as a dimmed text; a click hands the element's offset to [onClick].
 */
abstract class CodeVisionElementViewBase : CodeVisionElementView {
  abstract val textPresentation: String

  abstract fun onClick(actionContext: ActionContext, offset: Long)

  @Composable
  override fun ElnoviaContext.render(locate: () -> Pair<Pair<Long, Int>, Long>) {
    val theme = getTheme()
    // locate is read at click time, so the offset follows edits made after rendering.
    val modifier = Modifier.clickable { onClick(ActionContext(), locate().second) }
    UiText(textPresentation, theme[ThemeKeys.textDimmed], modifier = modifier)
  }
}
