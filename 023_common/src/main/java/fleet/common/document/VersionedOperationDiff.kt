package fleet.common.document

import andel.CapturedOperation
import andel.applyDiff
import andel.captureOperation
import andel.editor.Document
import andel.editor.MutableDocument
import fleet.api.workspace.document.VersionedOperation

/** Applies an edit made at [VersionedOperation.timestamp], moved onto the present text first. */
fun MutableDocument.applyDiff(operation: VersionedOperation) {
  applyDiff(CapturedOperation(operation.timestamp, operation.operation))
}

/** This edit held against [document] as of its [VersionedOperation.timestamp], to be moved onto a later text. */
fun VersionedOperation.captureOperation(document: Document): CapturedOperation =
  operation.captureOperation(document, timestamp)

@JvmName("captureOperationOf")
fun captureOperation(operation: VersionedOperation, document: Document): CapturedOperation =
  operation.captureOperation(document)
