/*
 * Exposes the replacer entity type to the database as an entity type provider.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TestNodeReplacerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TestNodeReplacerEntity)
}
