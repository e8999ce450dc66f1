/*
 * Renders one button of the score scale. Here score is a zero-based index, so the label shows
 * score + 1. Each button's hover is tracked through its own interaction source. The shared
 * hoveredStates list decides which buttons appear checked, so hovering one button lights up a
 * whole range. The click handler gets the score, the shared givenScoreState cell, and the report
 * and close callbacks.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class NPSNotificationViewRenderNpsNotificationClosure3x1x1x1x1(
    val hoverInteractionSources: List<MutableInteractionSource>,
    val score: Int,
    val hoveredStates: List<State<Boolean>>,
    val buttonStyle: ToggleButtonStyle,
    val givenScoreState: StateCell<Int?>,
    val scoreReportCallback: (Int) -> Unit,
    val closePopupCallback: () -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
          // hoveredStates needs at least 10 entries and score must be in 0..9, or subList throws.
          // For example, if index 7 is hovered, every button with score 0 to 7 (labels 1 to 8) is
          // checked.
          ToggleButton(
              text = "${score + 1}",
              // Checked while this button or any higher score button is hovered
              isChecked = hoveredStates.subList(
                      fromIndex = score,
                      toIndex = 10
                    ).any { it.value },
              style = buttonStyle,
              modifier = run hover@ {
                    // Indexed by score like hoveredStates, so this list also needs an entry for
                    // every score shown.
                    val interactionSource = hoverInteractionSources[score]
                    Modifier.hoverable(
                        interactionSource = interactionSource
                      )
                  },
              onCheckChange = run check@ {
                    // A new handler is built on each invocation from the score, the shared cell
                    // and both callbacks.
                    NPSNotificationViewRenderNpsNotificationClosure3x1x1x1x1x2(
                      score,
                      givenScoreState,
                      scoreReportCallback,
                      closePopupCallback
                    )
                  }
            )
        }
    }
}
