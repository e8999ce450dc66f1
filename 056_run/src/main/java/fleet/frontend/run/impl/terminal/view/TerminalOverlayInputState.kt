/*
 * Immutable input state for a terminal overlay editor whose document starts with a trimmed prefix
 * and an icon prefix. Every update returns a copy instead of changing this one.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.text.charSequence
import elnovia.model.components.editor.typeIn

internal data class TerminalOverlayInputState(
  internal val editorState: SimpleEditorState,
  internal val trimmedPrefix: String,
  internal val iconPrefix: String,
) {
  val text: CharSequence
    get() {
      // Skips both prefixes. With a 2-character trimmedPrefix and a 1-character iconPrefix in a
      // 10-character document, text covers offsets 3 to 10.
      return editorState.document.text.view().charSequence(
                          trimmedPrefix.length.toLong() + iconPrefix.length,
                          editorState.document.text.charCount)
    }
  val isWritable: Boolean
    get() {
      return editorState.writable
    }

  fun setWritable(isWritable: Boolean): TerminalOverlayInputState {
    return copy(editorState = editorState.copy(editable = isWritable))
  }

  fun typeIn(text: String): TerminalOverlayInputState {
    // Typing runs through mutate, and the resulting editor state goes into a new copy.
    val updatedEditor = mutate(this.editorState) {
      this.typeIn(text)
    }
    return copy(editorState = updatedEditor)
  }

}
