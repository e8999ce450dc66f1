/*
 * Lists NodeAspectEntity as the sole entity type this module provides.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LanguageExtensionPointsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(NodeAspectEntity)
}
