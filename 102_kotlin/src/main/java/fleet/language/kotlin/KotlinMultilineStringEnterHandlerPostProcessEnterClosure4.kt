/*
 * Deferred edit that inserts the captured whitespace string at the caret offset read when it runs.
 * The document's current char count is passed to insertAt as the length of the text.
 */
package fleet.language.kotlin

import andel.editor.TransientEditor
import andel.operation.Operation

import java.util.concurrent.atomic.AtomicReference

class KotlinMultilineStringEnterHandlerPostProcessEnterClosure4(
    private val editor: TransientEditor,
    val caretOffset: AtomicReference<Long?>,
    private val wsAfterMargin: String
) : Function0<Unit> {
    override fun invoke() {
        editor.document.edit(
            Operation.insertAt(
                caretOffset.get()!!, wsAfterMargin, editor.document.text.charCount
            )
        )
    }
}
