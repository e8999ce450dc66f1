/*
 * Returns the schema for the document's file location address, or null when the entity has no such
 * address.
 */
package fleet.schema.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.getLocationFileAddress
import fleet.schema.common.Schema
import fleet.schema.common.schemaFor

internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x1(private val documentEntity: DocumentEntity) : () -> Schema? {
  override fun invoke(): Schema? = documentEntity.getLocationFileAddress()?.schemaFor()
}
