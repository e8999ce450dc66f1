/*
 * Reports ExpressionTypeEntity as the only entity type this provider supplies through
 * getEntityTypes.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ExpressionTypePopupEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(ExpressionTypeEntity)
  }
}
