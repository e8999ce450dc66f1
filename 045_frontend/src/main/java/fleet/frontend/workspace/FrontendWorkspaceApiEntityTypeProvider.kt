/*
 * Reports OpenWorkspaceCustomizerEntity, the entity that openWorkspaceCustomizer creates, as this
 * provider's only entity type.
 */
package fleet.frontend.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendWorkspaceApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      OpenWorkspaceCustomizerEntity
    )
  }
}
