/*
 * Exposes the completion processor's entity type through EntityTypeProvider as a one-element list.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TestTreeCompletionProcessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TestTreeCompletionProcessor)
}
