/*
 * Lists the spellchecking strategy entity type so the database can register it.
 */
package fleet.plugins.grazie.frontend.spellchecker

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AstSpellcheckingStrategyEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(AstSpellcheckingStrategyEntity)
  }
}
