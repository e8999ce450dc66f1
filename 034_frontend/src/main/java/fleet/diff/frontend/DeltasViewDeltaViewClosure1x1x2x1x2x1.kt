/*
 * Picks a theme background colour for one delta row from the cursor, focus and hover flags, then
 * wraps the row in a clickable area. The click closure is built from toggleExpanded, and the
 * content closure gets the plaque renderer, the delta and the chosen colour.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.clickable

// Renders a clickable delta row whose background reflects cursor, focus and hover state.
internal class DeltasViewDeltaViewClosure1x1x2x1x2x1(
  val isCursor: Boolean,
  val isFocused: Boolean,
  val toggleExpanded: ClosureContext.() -> Unit,
  val plaqueRenderer: DeltaPlaqueRenderer,
  val delta: Delta,
  val isHovered: State<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    val backgroundColor: Color =
      if (isCursor) {
        // Cursor takes priority over hover. A cursor row ignores isHovered and uses the focused
        // colour only while isFocused is true, otherwise the selected colour.
        when {
          isFocused -> withModifier.theme.get(ThemeKeys.listItemBackgroundFocused)
          else -> withModifier.theme.get(ThemeKeys.listItemBackgroundSelected)
        }
      }
      else {
        when {
          // Reading isHovered.value during composition makes the row recompose when hover changes.
          // A row that is not hovered falls back to the editor background.
          isHovered.value -> withModifier.theme.get(ThemeKeys.listItemBackgroundHovered)
          else -> withModifier.theme.get(ThemeKeys.editorBackground)
        }
      }
    // The colour is computed first, so each recomposition passes the current colour into a new
    // content closure.
    withModifier.clickable(DeltasViewDeltaViewClosure1x1x2x1x2x1x1(toggleExpanded),
                           propagate = Propagate.CONTINUE,
                           content = DeltasViewDeltaViewClosure1x1x2x1x2x1x2(plaqueRenderer, delta, backgroundColor))
  }
}
