/*
 * Supplies rhizomedb's EntityTypeProvider contract with a fixed list of two completion-invocation
 * entity types.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CompletionInvocationEntityTypeProvider : EntityTypeProvider {
  /**
   * The expression body builds a new two-element list on each call.
   */
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      CompletionRequestQueueEntity,
      CompletionBoundAnchor
    )
}
