/*
 * Registers AutoImportEntity as the only entity type this provider supplies.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AutoImportEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(AutoImportEntity)
}
