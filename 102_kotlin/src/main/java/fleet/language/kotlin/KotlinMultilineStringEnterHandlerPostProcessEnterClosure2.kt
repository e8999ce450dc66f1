/*
 * Deferred action that calls forceIndent on the editor's document, cast to MutableDocument. The
 * caret offset is read when the action runs, not when it is built, so the reference must be
 * non-null by then.
 */
package fleet.language.kotlin

import andel.editor.MutableDocument
import andel.editor.TransientEditor

import java.util.concurrent.atomic.AtomicReference

class KotlinMultilineStringEnterHandlerPostProcessEnterClosure2(
  val caretOffset: AtomicReference<Long?>,
  val indentSize: Int,
  val marginChar: Char?,
  private val editor: TransientEditor,
  val settings: KotlinMultilineStringEnterHandler.Companion.MultilineSettings
) : Function0<Unit> {
  override fun invoke() {
    KotlinMultilineStringEnterHandler.forceIndent(
      caretOffset.get()!!, indentSize,
      marginChar, editor.document as MutableDocument, settings)
  }
}
