package andel

import andel.editor.MutableDocument
import andel.operation.Operation

/** Applies an edit made against an older text of the document, moved onto its present text first. */
fun MutableDocument.applyDiff(operation: CapturedOperation) {
  edit(operation.rebase(this))
}

/** Applies an edit made against the present text of the document. */
fun MutableDocument.applyDiff(operation: Operation) {
  edit(operation)
}

@JvmName("applyDiffTo")
fun applyDiff(document: MutableDocument, operation: CapturedOperation) = document.applyDiff(operation)
