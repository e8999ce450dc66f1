/*
 * Supplies the entity types for documentation popups, tooltips and unresolved-symbol dialog data
 * through one `EntityTypeProvider` object.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ShowDocumentationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DocumentationPopupEntity, DocumentationTooltipEntity, UnresolvedSymbolDialogDataEntity)
}
