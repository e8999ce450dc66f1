/*
 * Keeps the terminal input document starting with the current prompt prefix while composing. It
 * pads the icon prefix with spaces to cover the icon width, joins it after the trimmed prefix, and
 * inserts any missing part of that prefix into the document. It reads the editor through
 * scope.read and changes the input state through state.update.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.operation.Operation
import andel.text.charSequence

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.density

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey

internal class TerminalOverlayTerminalOverlayInputClosure1x1x1(
  private val iconPrefixState: State<String>,
  private val iconKey: ThemeKey<String>?,
  private val spaceWidth: Float,
  private val trimmedPrefixState: State<String>,
  private val editorState: StateCell<SimpleEditorState>,
  private val state: StateCell<TerminalOverlayInputState>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope.density) {
      // Width of one space in pixels, used both in the target width and as the divisor for the
      // number of padding spaces.
      val spacePhysicalWidth = spaceWidth.dp.roundToPx()

      val currentIconPrefix = iconPrefixState.value
      // With an icon, pad the prefix with spaces so that it covers the icon width
      val iconPrefix = if (iconKey != null) {
        val gapWidth: Dp = spaceWidth.dp * currentIconPrefix.length.toFloat()
        val targetWidth = with(scope.density) {
          (scope.defaultIconSize.width.roundToPx() + spacePhysicalWidth)
        }

        val gapWidthPhysical = with(scope.density) {
          gapWidth.roundToPx()
        }

        // Pixels still uncovered. For example, with a space of 8 px, an icon of 16 px and a
        // one-character prefix: the gap is 8, the target is 24, so 16 is missing. A zero or
        // negative result leaves the prefix unpadded.
        val missing: Int = targetWidth - gapWidthPhysical
        if (missing > 0 && missing < Int.MAX_VALUE) {
          val additionalSpaces = missing.toDouble() / spacePhysicalWidth.toDouble()
          // The quotient is truncated, so only whole spaces that fit are added; the tiny epsilon
          // keeps a quotient such as 1.9999999 from becoming one space too few. In the example, 16
          // / 8 = 2 spaces.
          val adjustedIcon = "$currentIconPrefix${" ".repeat((additionalSpaces + 1e-9).toInt())}"
          adjustedIcon
        } else {
          currentIconPrefix
        }
      } else {
        currentIconPrefix
      }
      val totalPrefix = "${trimmedPrefixState.value}$iconPrefix"
      val currentText = scope.read(editorState).document.text.view().charSequence()
      // Only edits when the prefix is absent, so a document that already starts with it is left
      // untouched.
      if (currentText.startsWith(totalPrefix).not()) {
        state.update { state ->
          val text = state.editorState.document.text
          // Text that already matches the start of the prefix is kept, and only the remaining tail
          // of the prefix is inserted after it.
          val commonPrefix = text.view().charSequence().commonPrefixWith(totalPrefix)
          state.copy(
            editorState = state.editorState.mutate {
              document.edit(
                Operation.insertAt(
                  commonPrefix.length,
                  totalPrefix.drop(commonPrefix.length),
                  text.charCount
                )
              )
              // Runs after the edit, so it gets the document length that includes the inserted
              // text.
              adjustTerminalInputCarets(totalPrefix.length, document.text.charCount)
            },
            iconPrefix = iconPrefix
          )
        }
      }
    }
  }
}
