/*
 * Applies a captured diff to the editor document and can keep carets after text inserted at their
 * offsets. When carets stick right, each caret gets a mutation-lifetime anchor before the diff.
 * After the diff, every caret moves to the resolved offset of its anchor, and whether it has a
 * selection is kept. The finally block removes the created anchors even if applying or moving
 * throws.
 */
package fleet.frontend.lang.indent

import andel.CapturedOperation
import andel.applyDiff
import andel.editor.AnchorId
import andel.editor.AnchorLifetime
import andel.editor.CaretId
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.moveAllCarets
import andel.operation.Sticky

/**
 * Applies the captured operation to the editor document. Carets sticky to the
 * RIGHT are kept behind text inserted at their offsets by way of temporary anchors.
 */
internal class IndentCommitEditorOperationClosure2x1(private val caretsSticky: Sticky,
                                                     private val versionedOperation: CapturedOperation
) : (MutableEditor) -> Unit {
    override fun invoke(edit: MutableEditor) {
        // This map stays empty unless carets stick right, so in that case the finally block
        // removes nothing.
        val anchors = mutableMapOf<CaretId, AnchorId>()
        try {
            if (caretsSticky == Sticky.RIGHT) {
                edit.carets.forEach { caret ->
                    anchors[caret.caretId] = edit.document.createAnchor(caret.offset, lifetime = AnchorLifetime.MUTATION, Sticky.RIGHT)
                }
            }
            applyDiff(edit.document, versionedOperation)
            if (caretsSticky == Sticky.RIGHT) {
                edit.moveAllCarets { caret ->
                    val position = caret.position
                    val offset = edit.document.resolveAnchor(anchors.getValue(caret.caretId))!!
                    caret.copy(position = position.move(offset, caret.hasSelection()))
                }
            }
        }
        finally {
            anchors.values.forEach(edit.document::removeAnchor)
        }
    }
}
