/*
 * Reports DotnetDumpActionEntity as the only entity type this provider supplies to rhizomedb.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DotnetDumpActionEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(DotnetDumpActionEntity)
}
