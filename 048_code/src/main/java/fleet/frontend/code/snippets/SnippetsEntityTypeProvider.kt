package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Supplies entity types for registration; the returned list holds only SnippetPopupEntity.
 */
object SnippetsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(
        SnippetPopupEntity
      )
    }
}
