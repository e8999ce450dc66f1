/*
 * Reports the request and interline inline-completion entity types to rhizomedb through
 * EntityTypeProvider.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object InlineCompletionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(InlineCompletionRequestEntity, InlineCompletionInterlineEntity)
}
