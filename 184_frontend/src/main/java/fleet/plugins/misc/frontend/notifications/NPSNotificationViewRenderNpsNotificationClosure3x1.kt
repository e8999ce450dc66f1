/*
 * Lays out ten score entries, 0 through 9, in one row. Each index gets a keyed scope holding the
 * per-index closure, which receives the index and all shared hover, style, score-state and
 * callback objects, shown with a hand cursor. An 8 dp gap follows every entry but the last. The
 * hover sources are shared lists indexed by score, so a score's entry and the gap after it read
 * the same slot.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ToggleButtonStyle

import elnovia.StateCell
import elnovia.scope
import elnovia.ui.withModifier

internal class NPSNotificationViewRenderNpsNotificationClosure3x1(
  private val hoverInteractionSources: List<MutableInteractionSource>,
  private val hoveredStates: List<State<Boolean>>,
  private val buttonStyle: ToggleButtonStyle,
  private val givenScoreState: StateCell<Int?>,
  private val scoreReportCallback: (Int) -> Unit,
  private val closePopupCallback: () -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      // Scores run 0..9 inclusive. That makes ten entries, and hoverInteractionSources must hold
      // at least nine items, since the gaps read indices 0..8.
      for (i in (0..9)) {
        // Each score gets its own keyed scope
        scope(i) {
          // The hand cursor modifier applies to everything the per-index closure emits.
          withModifier(
            Modifier.pointerHoverIcon(PointerIcon.Hand),
            NPSNotificationViewRenderNpsNotificationClosure3x1x1x1x1(
              hoverInteractionSources,
              i,
              hoveredStates,
              buttonStyle,
              givenScoreState,
              scoreReportCallback,
              closePopupCallback
            )
          )
          // No gap follows score 9, so nine spacers separate the ten entries.
          if (i < 9) {
            // The gap uses entry i's interaction source, so pointing at the space right of score i
            // counts as hovering score i; for example, the gap between 3 and 4 reports on source
            // 3. Its height is buttonSize, so the row keeps one height.
            Spacer(
              Modifier.hoverable(hoverInteractionSources[i]).size(8.dp, buttonSize)
            )
          }
        }
      }
    }
  }
}
