package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Supplies the entity types this module registers with rhizomedb's EntityTypeProvider mechanism.
 */
public object DocumentSyntaxEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out fleet.util.AttrsScope>> {
    // Lists three entity types.
    return listOf(SyntaxAdditionEntity, CursorMarkup, DocumentSyntaxEntity)
  }
}
