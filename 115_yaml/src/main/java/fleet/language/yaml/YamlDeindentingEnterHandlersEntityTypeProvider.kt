/*
 * Registers the ForceEnableDeindentHandlersEntity companion as the only entity type this provider
 * exposes to rhizomedb.
 */
package fleet.language.yaml

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object YamlDeindentingEnterHandlersEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    YamlDeindentingEnterHandlers.ForceEnableDeindentHandlersEntity.Companion,
  )
}
