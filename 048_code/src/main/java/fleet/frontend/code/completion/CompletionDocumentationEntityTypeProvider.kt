package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CompletionDocumentationEntityTypeProvider : EntityTypeProvider {
  /**
   * Only the documentation popup type is registered here; other completion entities need their own
   * provider.
   */
  override val entityTypes: List<EntityType<out Entity>> get() = listOf(CompletionDocumentationPopup)
}
