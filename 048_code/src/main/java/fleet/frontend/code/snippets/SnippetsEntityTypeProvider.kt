package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SnippetsEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() {
      // Only SnippetPopupEntity is registered here, not SnippetsEntity.
      return listOf(
        SnippetPopupEntity
      )
    }
}
