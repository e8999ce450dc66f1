/*
 * Builds the status bar modifier from the panels style in IslandsLayoutKeys.panelsStyleKey.
 * Rectangular panels get themed background and separator colors, a top-edge border and a 24.dp
 * height. Rounded panels get transparent colors, a 4.dp upward shift and a 20.dp height.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.PanelsStyle
import fleet.util.enumSetOf
import fleet.util.letIf
import elnovia.ElnoviaContext

internal object StatusBarStatusBarStyleClosure : @Composable (Modifier, ElnoviaContext) -> Modifier {
  @Composable
  override fun invoke(modifier: Modifier, elnoviaContext: ElnoviaContext): Modifier {
    // Both whens cover every PanelsStyle branch, so a new style value needs a case here and in the
    // height choice below.
    val (statusBarBackground, statusBarBorder) = when (IslandsLayoutKeys.panelsStyleKey.current) {
      PanelsStyle.Rectangular -> {
        elnoviaContext.theme[ThemeKeys.statusBarBackground] to elnoviaContext.theme[ThemeKeys.separatorDefault]
      }

      PanelsStyle.Rounded -> {
        Color.Transparent to Color.Transparent
      }
    }

    val statusBarHeight = when (IslandsLayoutKeys.panelsStyleKey.current) {
      PanelsStyle.Rectangular -> 24.dp
      PanelsStyle.Rounded -> 20.dp
    }

    // Modifiers apply in chain order, so the offset comes before the surface, height and padding
    // and shifts the whole bar. Padding comes last, so it only insets the content on the end side.
    val statusBar = Modifier.fillMaxWidth()
      .letIf(IslandsLayoutKeys.panelsStyleKey.current == PanelsStyle.Rounded) {
        // A negative y moves the bar up by 4.dp.
        it.offset(y = -4.dp)
      }.surface(statusBarBackground,
                Thickness.regular,
                statusBarBorder,
                RectangleShape,
                enumSetOf(Edge.Top)
      )
      .height(statusBarHeight)
      .padding(end = 4.dp)

    return statusBar
  }
}
