/*
 * Replaces a span of the editor document with new text. The pair gives the offset range and the
 * replacement string. The old content is deleted, then the string is inserted at the range's
 * start, both inside one EDIT command within the model's mutate block.
 */
package elnovia.ui.components.editor

import andel.editor.EditorCommandType
import andel.operation.Operation
import andel.text.charSequence
import kotlin.Pair
import kotlin.ranges.LongRange

internal class EditorBasedEditableTextCommandExecutorClosure1x6(
    private val editableText: EditorBasedEditableText,
) : (Pair<LongRange, String>) -> Unit {
    override fun invoke(pair: Pair<LongRange, String>) {
        val (textOffsetRange, text) = pair
        editableText.editorModel.mutate {
            val editor = this
            // Both edits sit in one command, so they are grouped under the EDIT type.
            editor.command(EditorCommandType.EDIT) {
                // Replace the range by deleting its current content and inserting the new text
                val deletionText =
                    editor.document.text.view().charSequence(textOffsetRange.first, textOffsetRange.last).toString()

                editor.document.edit(
                    Operation.deleteAt(
                        textOffsetRange.first,
                        deletionText,
                        editor.document.text.charCount,
                    ),
                )
                // The insertion goes at the range's first offset, where the deleted content began,
                // and charCount is read again so it gives the length after the deletion.
                editor.document.edit(
                    Operation.insertAt(
                        textOffsetRange.first,
                        text,
                        editor.document.text.charCount,
                    ),
                )
            }
        }
    }
}
