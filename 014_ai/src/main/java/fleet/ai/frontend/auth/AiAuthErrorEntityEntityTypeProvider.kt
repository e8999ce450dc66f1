/*
 * Lists AiAuthErrorEntity as the only entity type this provider supplies.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object AiAuthErrorEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AiAuthErrorEntity)
}
