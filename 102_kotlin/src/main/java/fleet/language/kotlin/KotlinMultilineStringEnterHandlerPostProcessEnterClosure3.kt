/*
 * Deferred re-indent that passes indentLength and an optional margin character to forceIndent on
 * the editor's document, cast to MutableDocument. The caret reference is read at invocation and
 * must hold a value by then.
 */
package fleet.language.kotlin

import andel.editor.MutableDocument
import andel.editor.TransientEditor

import java.util.concurrent.atomic.AtomicReference

class KotlinMultilineStringEnterHandlerPostProcessEnterClosure3(
    val caretOffset: AtomicReference<Long?>,
    val indentLength: Int,
    val marginCharToInsert: Char?,
    private val editor: TransientEditor,
    val settings: KotlinMultilineStringEnterHandler.Companion.MultilineSettings
) : Function0<Unit> {
    override fun invoke() {
        KotlinMultilineStringEnterHandler.forceIndent(
            caretOffset.get()!!, indentLength,
            marginCharToInsert, editor.document as MutableDocument, settings
        )
    }
}
