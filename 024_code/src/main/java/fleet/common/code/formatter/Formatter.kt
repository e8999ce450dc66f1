package fleet.common.code.formatter

import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity

/**
 * Produces document formatting as a single versioned operation (null when there is none), suspending until computed.
 */
interface Formatter {
  suspend fun formatDocument(document: DocumentEntity): VersionedOperation?
}
