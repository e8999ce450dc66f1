/*
 * Deferred edit that inserts the handler's whiteSpaceAfterCaret at the caret offset. Both values
 * are read only when invoked, and the document's current char count is passed as the text length.
 */
package fleet.language.kotlin

import andel.editor.TransientEditor
import andel.operation.Operation

import java.util.concurrent.atomic.AtomicReference

class KotlinMultilineStringEnterHandlerPostProcessEnterClosure5(
  private val editor: TransientEditor,
  val caretOffset: AtomicReference<Long?>,
  val handler: KotlinMultilineStringEnterHandler
) : Function0<Unit> {
  override fun invoke() {
    editor.document.edit(
      Operation.insertAt(
        caretOffset.get()!!, handler.whiteSpaceAfterCaret, editor.document.text.charCount
      )
    )
  }
}
