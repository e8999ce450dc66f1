/*
 * Maps the status bar state to the primary caret's line and column position, ignoring the passed
 * context.
 */
package fleet.frontend.ui.editor

import andel.text.LineColumnPosition
import andel.text.textLines

import androidx.compose.runtime.State

import elnovia.ElnoviaContext

internal class EditorStatusBarStatusBarButtonsPosClosure1x1(val data: State<EditorStatusBarData>) : (ElnoviaContext) -> LineColumnPosition? {
  override fun invoke(memo: ElnoviaContext): LineColumnPosition? {
    with(data.value) {
      // Yields null when the caret, the text or its view is absent.
      return caret?.let { c -> text?.view()?.textLines()?.offsetToColumnPosition(c.primaryCaret.offset) }
    }
  }
}
