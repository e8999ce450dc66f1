/*
 * Exposes this package's two entity types, the popup and its type entries, through an entity type
 * provider.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ExpressionTypePopupEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      ExpressionTypePopupEntity,
      ExpressionTypeEntity,
    )
}
