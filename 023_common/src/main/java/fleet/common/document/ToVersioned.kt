package fleet.common.document

import andel.operation.Operation
import fleet.api.workspace.document.VersionedOperation

/** Stamps the operation with the document's current timestamp, the version it applies to. */
fun Operation.toVersioned(document: DocumentEntity): VersionedOperation =
  VersionedOperation(document.timestamp, this)
