/*
 * Runs with the measured space width to pad the icon whitespace of the prompt with enough spaces
 * to cover the icon. It then joins the visible prefix with that padding and updates the input
 * state when the editor document no longer starts with the result.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.text.charSequence

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

import fleet.compose.theme.getDensity
import fleet.compose.theme.components.getDefaultIconSize

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey

internal class TerminalOverlayTerminalOverlayInputClosure1x1x1(
  private val iconPrefixState: State<String>,
  private val iconKey: ThemeKey<String>?,
  private val spaceWidth: Dp,
  private val trimmedPrefixState: State<String>,
  private val editorState: StateCell<SimpleEditorState>,
  private val state: StateCell<TerminalOverlayInputState>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(scope: ElnoviaContext) {
    // The space width is rounded to whole physical pixels so the padding maths works in integer
    // pixels.
    val spacePhysicalPxWidth = with(scope.getDensity()) { spaceWidth.roundToPx() }
    val iconPrefix = iconPrefixState.value.let { iconPrefix ->
      if (iconKey == null) {
        iconPrefix
      }
      else {
        // The existing icon whitespace is measured as one space width per character.
        val iconPrefixLength = iconPrefix.length * spaceWidth
        val iconPhysicalPxWidth = with(scope.getDensity()) { scope.getDefaultIconSize().width.roundToPx() + spacePhysicalPxWidth }
        val fillerSpaces = with(scope.getDensity()) { iconPhysicalPxWidth - iconPrefixLength.roundToPx() }
        // Zero or negative filler means the existing whitespace already covers the icon plus one
        // space, so it is kept as is.
        if (fillerSpaces !in 1..<Int.MAX_VALUE) {
          iconPrefix
        }
        else {
          // Example: space 8 px and icon 16 px give 24 px needed. A one-space iconPrefix covers 8,
          // so 16 / 8 = 2 spaces are appended. The 1e-9 keeps an exact quotient from truncating
          // one space short.
          iconPrefix + " ".repeat((fillerSpaces / spacePhysicalPxWidth.toDouble() + 1e-9).toInt())
        }
      }
    }

    val totalPrefix = trimmedPrefixState.value + iconPrefix

    // when prefix or icon changes, update terminal input state
    val currentText = scope.read(editorState).document.text.view().charSequence()
    // A document that already begins with the computed prefix leaves the state untouched.
    if (!currentText.startsWith(totalPrefix)) {
      state.update(TerminalOverlayTerminalOverlayInputClosure1x1x1x1(totalPrefix, iconPrefix))
    }
  }
}
