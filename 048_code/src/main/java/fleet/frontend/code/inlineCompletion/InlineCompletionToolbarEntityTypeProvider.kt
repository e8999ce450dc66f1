/*
 * Hands the inline completion toolbar entity type to rhizomedb through the EntityTypeProvider
 * interface, so that its attribute is registered.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object InlineCompletionToolbarEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> =
        listOf(InlineCompletionToolbarEntity)
}
