/*
 * Supplies rhizomedb's EntityTypeProvider contract with a fixed list of two completion entity
 * types, from a singleton object.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CompletionEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>>
    {
        // Each call builds a new list, in the order the two types are written.
        return listOf(
            LocalCompletionContributorHolder,
            CompletionServicesCheckerHolder
        )
    }
}
