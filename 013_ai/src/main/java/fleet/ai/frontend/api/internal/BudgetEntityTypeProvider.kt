/*
 * Contributes AiBudgetEntity as the only entity type this provider registers.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object BudgetEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(AiBudgetEntity)
  }
}
