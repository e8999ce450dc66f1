/*
 * Contract for on-the-fly formatters: check whether a document applies, then optionally produce an
 * edit for it.
 */
package fleet.workspace.code.formatter

import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity

interface FleetOnTheFlyFormatter {
  suspend fun isApplicable(documentEntity: DocumentEntity): Boolean
  suspend fun formatDocument(documentEntity: DocumentEntity): VersionedOperation?
}
