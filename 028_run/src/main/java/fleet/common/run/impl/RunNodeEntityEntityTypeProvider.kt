/*
 * Registers ConfigurationComposition as the only entity type this provider contributes.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunNodeEntityEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> = listOf(ConfigurationComposition)
}
