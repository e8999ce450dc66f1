/*
 * Handles backspace and delete in Swift editors: each direction first tries an overridable hook
 * and falls back to the original handler only when the hook returns false.
 */
package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.TextRange
import andel.text.charSequence

import fleet.frontend.editor.typing.BackspaceHandler
import fleet.mercury.frontend.util.isSwiftLanguage

abstract class SwiftBackspaceHandler(override val priority: Double) : BackspaceHandler() {

  override fun isApplicableFor(editor: MutableEditor): Boolean = isSwiftLanguage(editor)

  final override suspend fun TransientEditor.handleBackward(caret: Caret) {
    if (doHandleBackward(caret)) return
    // When the original handler is null and the hook declines, the key does nothing.
    originalHandler?.let { with(it) { handleBackward(caret) } }
  }

  final override suspend fun TransientEditor.handleForward(caret: Caret) {
    if (doHandleForward(caret)) return
    originalHandler?.let { with(it) { handleForward(caret) } }
  }

  protected open suspend fun TransientEditor.doHandleBackward(caret: Caret): Boolean = false

  protected open suspend fun TransientEditor.doHandleForward(caret: Caret): Boolean = false

  protected fun TransientEditor.removeRange(range: TextRange) {
    val text = document.text
    // The delete operation carries the removed text and current char count, so the range must lie
    // inside the text.
    document.edit(Operation.deleteAt(
      range.start,
      text.view().charSequence(range.start, range.end).toString(),
      text.charCount
    ))
  }
}
