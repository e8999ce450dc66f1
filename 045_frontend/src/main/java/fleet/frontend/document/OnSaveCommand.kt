/*
 * Immutable pair of a document and its file entity, with data class equality over both.
 */
package fleet.frontend.document

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity

data class OnSaveCommand(val document: DocumentEntity, val documentFile: DocumentFileEntity)
