/*
 * Supplies rhizomedb with the TmHolderEntity and TextMateRegistrationEntity entity types through
 * its EntityTypeProvider interface.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TextMateSyntaxProviderEntityTypeProvider : EntityTypeProvider {
  /**
   * Each call builds a new read-only list holding both types in this order.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    TmHolderEntity,
    TextMateRegistrationEntity,
  )
}
