package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Supplies the entity types this module registers with rhizomedb's EntityTypeProvider mechanism.
 */
public object DocumentSyntaxEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // Lists two entity types; syntax additions register through their generated registrars.
    return listOf(CursorMarkup, DocumentSyntaxEntity)
  }
}
