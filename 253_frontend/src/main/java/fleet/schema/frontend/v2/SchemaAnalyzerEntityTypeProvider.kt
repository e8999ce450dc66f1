/*
 * Declares SchemaDaemonEntity as the only entity type this provider supplies to rhizomedb.
 */
package fleet.schema.frontend.v2

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SchemaAnalyzerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SchemaDaemonEntity)
}
