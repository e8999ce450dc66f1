/*
 * Exposes MarkdownSplitViewEntity as the only entity type this provider returns, so the type can
 * be registered.
 */
package fleet.plugins.markdown.frontend.preview

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * @see MarkdownSplitViewEntity
 */
object MarkdownSplitViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf<EntityType<*>>(MarkdownSplitViewEntity)
}
