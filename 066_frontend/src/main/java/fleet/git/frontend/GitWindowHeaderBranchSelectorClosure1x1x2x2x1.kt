package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/**
 * The face of the header's branch selector: the widget's icon and title (the branch, or what is
 * wrong), in the button's current colors; a long title is cut at its end.
 */
internal class GitWindowHeaderBranchSelectorClosure1x1x2x2x1(
  private val widget: GitHeaderWidget,
  private val colors: Colors,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row of a view-context layout is a view context too.
    with((row as? ElnoviaContext) ?: ElnoviaContext.Root) {
      Icon(widget.icon, colorOverrides = mapOf("icon" to colors.foreground))
      Spacer(Modifier.width(4.dp))
      UiText(widget.title, color = colors.foreground)
    }
  }
}
