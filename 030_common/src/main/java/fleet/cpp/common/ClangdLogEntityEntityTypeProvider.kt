/*
 * Hands the clangd log entity type to the database as this provider's only type.
 */
package fleet.cpp.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ClangdLogEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(ClangdLogEntity)
}
