/*
 * Exposes the clang-format config entity type to the database as the provider's only registered
 * type.
 */
package fleet.cpp.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ClangFormatConfigEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes() = listOf<EntityType<*>>(ClangFormatConfigEntity)
}
