/*
 * Draws a two-button single-choice segmented row whose buttons both read and write one shared
 * integer state, so the highlighted button is recomputed from that state on each composition.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.segmented.SegmentedButton
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRowScope

// Segment 0 selects the condition editor, segment 1 the log editor.
internal class BreakpointRendererBreakpointSettingsInterlineEntityViewClosure1x1x1(private val selectedIndex: MutableState<Int>) : @Composable (SingleChoiceSegmentedButtonRowScope) -> Unit {
  @Composable override fun invoke(scope: SingleChoiceSegmentedButtonRowScope) {
    with(scope) {
      // A click only writes the shared index, and the state write recomposes the row to move the
      // highlight.
      SegmentedButton(selected = selectedIndex.value == 0, onClick = { selectedIndex.value = 0 }) {
        UiText("Condition")
      }
      // Any index other than 0 or 1 leaves both buttons unselected.
      SegmentedButton(selected = selectedIndex.value == 1, onClick = { selectedIndex.value = 1 }) {
        UiText("Log")
      }
    }
  }
}
