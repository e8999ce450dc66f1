/*
 * Looks up the file entity of the captured document on demand, returning null when there is none.
 */
package fleet.schema.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getDocumentFileEntity

internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x2(private val documentEntity: DocumentEntity) : () -> DocumentFileEntity? {
  override fun invoke(): DocumentFileEntity? = documentEntity.getDocumentFileEntity()
}
