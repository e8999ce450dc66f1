/*
 * Renders a row of ten score buttons labelled 1 to 10, separated by 8 dp gaps. Hovering button k
 * checks buttons 1 through k; for example, hovering the third button (index 2) checks the first
 * three. Clicks go to a separate closure that receives the zero-based index, the score state and
 * both callbacks.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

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
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.ElnoviaState
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.withModifier

internal class NPSNotificationViewRenderNpsNotificationClosure3x1(
  private val hoverInteractionSources: List<MutableInteractionSource>,
  private val hoveredStates: List<State<Boolean>>,
  private val buttonStyle: ToggleButtonStyle,
  private val givenScoreState: StateCell<Int?>,
  private val scoreReportCallback: (number: Int) -> Unit,
  private val closePopupCallback: () -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // Both lists are indexed by this zero-based number and must hold at least ten entries, or
      // the indexing and subList(number, 10) throw.
      for (number in 0..9) {
        // each score gets its own keyed scope
        elnoviaState?.enterScope(number)
        withModifier(Modifier.pointerHoverIcon(PointerIcon.Hand)) {
          ToggleButton(
            (number + 1).toString(),
            modifier = Modifier.hoverable(hoverInteractionSources[number]),
            style = buttonStyle,
            // highlighted while this or any higher score is hovered
            checked = hoveredStates.subList(number, 10).any { it.value },
            onClick = NPSNotificationViewRenderNpsNotificationClosure3x1x1x1x1x2(number, givenScoreState, scoreReportCallback, closePopupCallback)
          )
        }
        // The gap reuses the preceding button's interaction source, so moving the pointer across
        // it keeps that button hovered; the last button gets no gap.
        if (number < 9)
          Spacer(
            Modifier
              .hoverable(hoverInteractionSources[number])
              .size(8.dp, buttonSize)
          )
        // Pairs with the enterScope above on every iteration, so entered scopes stay balanced.
        elnoviaState?.exitScope()
      }
    }
  }
}

/** The state of the elnovia context this row is composed in; null outside one, where no keyed scope is entered. */
private val RowScope.elnoviaState: ElnoviaState?
  get() = (this as? ElnoviaContext)?.elnoviaState
